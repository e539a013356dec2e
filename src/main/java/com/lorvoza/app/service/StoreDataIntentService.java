/*
 * Runs on IntentService's worker thread, one intent at a time, so the parse and sort stay off the
 * screen's thread. Listeners get two local broadcasts in a fixed order: ACTION_GSON_FORMAT, with
 * or without the shop-name extra, then ACTION_FILE_DATA after the sorted list is saved under
 * DataHolder.KEY_LIST_STORE_DATA. Empty or unparsable JSON still sends both, with an empty list.
 * Each run replaces the static lastList.
 */
package com.lorvoza.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.activity.ChooseMenuForDashBoardActivity;
import com.lorvoza.app.entity.DataHolder;
import com.lorvoza.app.jsbeen.DashMenuBean;
import com.lorvoza.app.utils.sortlistview.SortModel;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.JsonUtils;

/**
 * Prepares the store picker's list off the main thread: parses the page's JSON
 * (BaseApplication.tempStorListJsonStr) as a DashMenuBean, reports the current shop's name, fills
 * in pinyin, py and first_letter, sorts by them, hands the list over through DataHolder and
 * reports that it is ready.
 */
public class StoreDataIntentService extends IntentService {

    public static final String ACTION_SORT = "intentservice_action_sort";

    /**
     * DataHolder keeps only a weak reference; this keeps the last list alive until the next run.
     */
    private static List<SortModel> lastList;

    public StoreDataIntentService() {
        super("StoreDataIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action ends the run without a broadcast.
        if (intent == null || !ACTION_SORT.equals(intent.getAction())) {
            return;
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        DashMenuBean bean = null;
        // The JSON comes from the application object, not from the intent, so tempStorListJsonStr
        // must be set before the service starts.
        String json = BaseApplication.getInstance().tempStorListJsonStr;
        if (!TextUtils.isEmpty(json)) {
            try {
                bean = JsonUtils.fromJson(json, DashMenuBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sent even when no shop name is found; in that case the extra is absent.
        Intent nameIntent = new Intent(ChooseMenuForDashBoardActivity.ACTION_GSON_FORMAT);
        if (bean != null && bean.getCurrentShop() != null) {
            nameIntent.putExtra(ChooseMenuForDashBoardActivity.EXTRA_CURRENT_NAME, bean.getCurrentShop().getName());
        }
        broadcastManager.sendBroadcast(nameIntent);

        List<SortModel> list = new ArrayList<>();
        if (bean != null && bean.getItems() != null) {
            for (SortModel model : bean.getItems()) {
                // Null entries are dropped, and a null id or name becomes an empty string, so
                // fillPinyin and the comparator never meet a null name or pinyin.
                if (model == null) {
                    continue;
                }
                if (model.getId() == null) {
                    model.setId("");
                }
                if (model.getName() == null) {
                    model.setName("");
                }
                fillPinyin(model);
                list.add(model);
            }
        }
        // Shops whose first_letter is "#" go after all lettered ones, and each group is ordered by
        // full pinyin. For example, "北京店" (beijingdian, B) comes before "123店" (#), even though
        // "1" sorts before "b" as plain text.
        Collections.sort(list, new Comparator<SortModel>() {
            @Override
            public int compare(SortModel a, SortModel b) {
                boolean aOther = "#".equals(a.getFirst_letter());
                boolean bOther = "#".equals(b.getFirst_letter());
                if (aOther != bOther) {
                    return aOther ? 1 : -1;
                }
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
        // Saved before the broadcast, so the list is already in DataHolder when ACTION_FILE_DATA
        // arrives.
        lastList = list;
        DataHolder.getInstance().save(DataHolder.KEY_LIST_STORE_DATA, list);
        broadcastManager.sendBroadcast(new Intent(ChooseMenuForDashBoardActivity.ACTION_FILE_DATA));
    }

    /**
     * pinyin: the full pinyin of every character, lower case; py: the first letters; first_letter:
     * the upper-case first letter, or "#" when the name does not start with a letter.
     */
    static void fillPinyin(SortModel model) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // Lower case without tones; when a character has several readings, only readings[0] is
        // used below.
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder full = new StringBuilder();
        StringBuilder simple = new StringBuilder();
        for (char c : model.getName().toCharArray()) {
            String[] readings = null;
            // Only chars above 128 are looked up. ASCII passes through lower-cased, as do chars
            // for which pinyin4j returns null or throws.
            if (c > 128) {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (Exception e) {
                    readings = null;
                }
            }
            // Example: "Ab店" gives pinyin "abdian" and py "abd".
            if (readings != null && readings.length > 0 && readings[0].length() > 0) {
                full.append(readings[0]);
                simple.append(readings[0].charAt(0));
            } else {
                full.append(Character.toLowerCase(c));
                simple.append(Character.toLowerCase(c));
            }
        }
        model.setPinyin(full.toString());
        model.setPy(simple.toString());
        // An empty name gives "#". Otherwise the first pinyin char is upper-cased and kept only if
        // it is A to Z, so "abdian" gives "A" and "1号店" gives "#".
        String first = full.length() > 0 ? full.substring(0, 1).toUpperCase() : "#";
        model.setFirst_letter(first.matches("[A-Z]") ? first : "#");
    }
}
