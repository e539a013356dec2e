/*
 * Serializable record of one upload: its target space, file name and path, tokens and keys, resume
 * offsets, timing and progress. Its equality rests on recorderName alone.
 */
package com.lorvoza.app.cloudstorage.entity;

import java.io.Serializable;

public class UploadFileItem implements Serializable {
    public String space_type;
    public String space_id;
    public String pwd;

    public String uploadFileName;
    public String contexts;
    public String uploadToken;
    //断点续传
    public String recorderName;
    public long lastModified;//最后修改时间
    public String path;//文件路径
    public long offSetSize;//已上传的大小
    public long totalSize;//总大小
    public String uploadFileKey;
    // 传输时间戳
    public long startTime;
    public long endTime;
    public String uploadRefrushFileKey;
    public String uploadRefrushToken;

    //percent 上传进度
    public double percent;
    public String offset;
    //文件的速度
    public String speed;
    //上传状态
    public int status;
    public String filename;

    /**
     * 按 recorderName 比较两个上传项
     */
    @Override
    public boolean equals(Object obj) {
        // Two items with the same recorderName are equal, and two with a null recorderName are
        // equal too. If the argument is not an UploadFileItem, the cast throws, the trace is
        // printed, and the Object identity check decides.
        try {
            UploadFileItem uploadFileItem = (UploadFileItem) obj;
            return this.recorderName == null ? uploadFileItem.recorderName == null
                    : this.recorderName.equals(uploadFileItem.recorderName);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(obj);  //如果出现了类型转换异常。则返回Object类equals方法的比较结果.
    }
}
