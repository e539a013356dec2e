/*
 * Checks the index letter that ContactPinyinIndexer.sortContacts gives each name and the order it
 * sorts by. letters builds items with only name_cn set, then reads back getName of the sorted
 * list, which holds the letter.
 */
package com.lorvoza.app.contacts;

import com.lorvoza.app.entity.ContractsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ContactPinyinIndexer;

import static org.junit.Assert.assertEquals;

/** The index letters the contact lists sort and head their sections by. */
@RunWith(RobolectricTestRunner.class)
public class ContactPinyinIndexerTest {

    private static List<String> letters(String... names) {
        List<ContractsItem> items = new ArrayList<>();
        for (String name : names) {
            ContractsItem item = new ContractsItem();
            item.setName_cn(name);
            items.add(item);
        }
        List<String> letters = new ArrayList<>();
        for (ContractsItem item : ContactPinyinIndexer.sortContacts(items)) {
            letters.add(item.getName());
        }
        return letters;
    }

    @Test
    public void sortsByPinyinInitialWithOthersInTheHashBucket() {
        // Seven names: digits and the empty name fall in #, which sorts first. Bob keeps its
        // capital B, while the pinyin letters are lower case.
        assertEquals(Arrays.asList("#", "#", "a", "B", "l", "z", "z"), letters("张三", "123", "曾强", "阿明", "Bob", "李四", ""));
        // a list of one (a department with one person) gets the same letter
        assertEquals(Arrays.asList("z"), letters("曾强"));
        assertEquals(Arrays.asList("#"), letters("123"));
        assertEquals(Arrays.asList("#"), letters(""));
    }
}
