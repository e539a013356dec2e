/*
 * Cloud-disk file attachment that passes 12 to CustomAttachment. It maps six fields to and from
 * JSON under keys equal to the field names, with filetype stored as an integer and the rest as
 * strings. CloudDiskFileViewHolder shows filetitle and filesize and opens shortLink when the row
 * is tapped.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;

public class CloudDiskFileAttachment extends CustomAttachment {

    private int filetype ;
    private String fileid ; //id
    private String filelogo ;//地址
    private String filetitle ;//名称
    /**
     * Kept as text and put straight into a TextView by CloudDiskFileViewHolder.
     */
    private String filesize ;//大小
    private String shortLink; //跳转的页面

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFilelogo() {
        return filelogo;
    }

    public void setFilelogo(String filelogo) {
        this.filelogo = filelogo;
    }

    public String getFiletitle() {
        return filetitle;
    }

    public void setFiletitle(String filetitle) {
        this.filetitle = filetitle;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public CloudDiskFileAttachment() {
        super(12);
    }

    @Override
    protected void parseData(JSONObject data) {
        // filetype must be present: getInteger yields an Integer that is unboxed into the int
        // field, so a missing key throws a NullPointerException, while a missing string key just
        // leaves its field null.
        filetype = data.getInteger("filetype");
        fileid = data.getString("fileid");
        filelogo = data.getString("filelogo");
        filetitle = data.getString("filetitle");
        filesize = data.getString("filesize");
        shortLink = data.getString("shortLink");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("filetype", filetype);
        data.put("fileid", fileid);
        data.put("filelogo", filelogo);
        data.put("filetitle", filetitle);
        data.put("filesize", filesize);
        data.put("shortLink", shortLink);
        return data;
    }
}
