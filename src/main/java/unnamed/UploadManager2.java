/*
 * Keeps one process-wide registry of upload helpers keyed by each item's recorderName, and on
 * first creation resets stored upload records read from AppPrefs. Helpers enter the registry
 * through getOrCreateUploadUtil or sortUploadUtils and leave through removeUploadUtil;
 * sortUploadUtils also orders them by finish or start time.
 */
package unnamed;

import com.lorvoza.app.cloudstorage.entity.UploadFileItem;
import com.lorvoza.app.cloudstorage.upload.UploadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadManager2 {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built manager; only the
     * first caller runs the constructor.
     */
    private static volatile UploadManager2 instance = null;

    public static UploadManager2 getInstance() {
        if (instance == null) {
            synchronized (UploadManager2.class) {
                if (instance == null) {
                    instance = new UploadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Items read back with status 1, 2 or 3 are set to 0 and written back, so no stored record
     * keeps one of those statuses after start. These helpers are not added to uploadUtils, which
     * starts empty.
     */
    private UploadManager2() {
        List<UploadUtil> utils = loadRecords();
        for(UploadUtil mUploadUtil:utils){
            if (mUploadUtil.uploadFileItem.status == 1 ||
                    mUploadUtil.uploadFileItem.status == 2 ||
                    mUploadUtil.uploadFileItem.status == 3){
                mUploadUtil.uploadFileItem.status = 0;
            }
        }
        saveRecords(utils);
    }

    /**
     * Writes each item as JSON under its recorderName through AppPrefs.
     */
    private void saveRecords(List<UploadUtil> uploadUtils) {
        for(UploadUtil uploadUtil:uploadUtils){
            AppPrefs.saveFileUploadKey(uploadUtil.uploadFileItem.recorderName, JsonUtils.toJsonUnescaped(uploadUtil.uploadFileItem));
        }
    }

    private UploadLock uploadLock = new UploadLock();

    private List<UploadUtil> loadRecords() {
        List<UploadUtil> mUploadUtils = new ArrayList<>();
        List<String> retList = new ArrayList<>();
        List<UploadFileItem> mUploadFileItems = AppPrefs.getUnfinishedUploadFiles();
        for(UploadFileItem uploadFileItem:mUploadFileItems){
            mUploadUtils.add(new UploadUtil(uploadFileItem));
        }
        return mUploadUtils;
    }

    /**
     * LinkedHashMap keeps insertion order, so iteration follows the order helpers were first
     * registered.
     */
    private Map<String, UploadUtil> uploadUtils = new LinkedHashMap<>();

    /**
     * Reuses the helper registered under the item's recorderName; only when none exists is a new
     * one built and stored, so a later item with the same name gets the first helper, not its own.
     */
    public UploadUtil getOrCreateUploadUtil(UploadFileItem mUploadFileItem){
        Map<String, UploadUtil> map = getUploadUtils();
        UploadUtil mUploadUtil = map.get(mUploadFileItem.recorderName);
        if(mUploadUtil == null){
            mUploadUtil = new UploadUtil(mUploadFileItem);
            map.put(mUploadFileItem.recorderName, mUploadUtil);
        }
        return mUploadUtil;
    }

    public List<UploadUtil> sortUploadUtils(List<UploadFileItem> mUploadFileItems,final int sortType){
        Map<String, UploadUtil> map = getUploadUtils();
        List<UploadUtil> utils = new ArrayList<>();
        for(UploadFileItem mUploadFileItem:mUploadFileItems){
            // Registers any missing helper as getOrCreateUploadUtil does; the same recorderName
            // listed twice appears twice in the result.
            UploadUtil mUploadUtil = map.get(mUploadFileItem.recorderName);
            if(mUploadUtil == null){
                mUploadUtil = new UploadUtil(mUploadFileItem);
                map.put(mUploadFileItem.recorderName, mUploadUtil);
            }
            utils.add(mUploadUtil);
        }
        Collections.sort(utils, new Comparator<UploadUtil>() {
            @Override
            public int compare(UploadUtil o1, UploadUtil o2) {
                return compareUtils(o1,o2);
            }

            // 1: newest finish time first, 2: newest add time first
            public int compareUtils(UploadUtil o1, UploadUtil o2) {
                // Newest first: end times 100 and 200 put the 200 helper ahead.
                if(sortType == 1){
                    return Long.valueOf(o2.uploadFileItem.endTime).compareTo(Long.valueOf(o1.uploadFileItem.endTime));
                }else if(sortType == 2){
                    return Long.valueOf(o2.uploadFileItem.startTime).compareTo(Long.valueOf(o1.uploadFileItem.startTime));
                }
                return -1;
            }
        });
        return utils;
    }

    public Map<String, UploadUtil> getUploadUtils() {
        return uploadUtils;
    }

    public UploadUtil findUploadUtil(String recorderName) {
        return uploadUtils.get(recorderName);
    }

    public UploadUtil removeUploadUtil(String recorderName) {
        return uploadUtils.remove(recorderName);
    }
}
