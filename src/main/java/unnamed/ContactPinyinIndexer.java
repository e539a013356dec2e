/*
 * Converts contact names to pinyin and matches search keys against them. buildIndex must run
 * before search. It keeps the name list and stores at the same index a map from each name to its
 * "simple" (initials) and "complex" (full pinyin) forms, which search reads back by that index.
 * The static sortContacts and toPinyin work on their own: they give each contact a one-letter sort
 * key and order the list by it.
 */
package unnamed;

import android.text.TextUtils;

import com.lorvoza.app.entity.ContractsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ContactPinyinIndexer {

	/**
	 * volatile lets the double-checked locking in getInstance hand a fully built instance to other
	 * threads.
	 */
	private static volatile ContactPinyinIndexer instance = null;

	private ContactPinyinIndexer() {

	}

	public static ContactPinyinIndexer getInstance() {

		if (instance == null) {
			synchronized (ContactPinyinIndexer.class) {

				if (instance == null) {
					instance = new ContactPinyinIndexer();
				}
			}
		}
		return instance;
	}

	private HanyuPinyinOutputFormat format;
	private List<String> names;

	// 創建拼音list
	private List<Map<String, Map<String, String>>> pinyinList;
	private Map<String, Map<String, String>> entryMap;
	private Map<String, String> pinyinMap;

	public void buildIndex(List<String> names)
			throws BadHanyuPinyinOutputFormatCombination {

		// search pairs names.get(i) with pinyinList.get(i), so the list kept here and the entries
		// added below must stay in the same order.
		this.names = names;

		format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);


		// Readings come without tone marks and with ü as its Unicode letter.
		format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);

		pinyinList = new ArrayList<Map<String, Map<String, String>>>();

		entryMap = new HashMap<String, Map<String, String>>();

		pinyinMap = new HashMap<String, String>();

		int size = names.size();
		for (int i = 0; i < size; i++) {
			// 每个名字使用独立的 map
			pinyinMap = new HashMap<String, String>();
			entryMap = new HashMap<String, Map<String, String>>();

			// 简拼
			pinyinMap.put("simple", this.toSimplePinyin(names.get(i)));

			// 全拼
			pinyinMap.put("complex", this.toFullPinyin(names.get(i)));

			entryMap.put(names.get(i), pinyinMap);

			pinyinList.add(entryMap);

		}

	}

	/**
	 * 获取简拼的方法
	 * 
	 * @param name
	 * @return
	 */
	public String toSimplePinyin(String name) {

		StringBuilder sb = new StringBuilder(); // 存储拼音结果
		int len = name.length(); // 字符串长度

		for (int i = 0; i < len; ++i) {
			// 是否是非 ASCII 字符
			if (name.charAt(i) > 128) {
				// toSimpleChar returns null when a character has no reading, and then the
				// character is kept as is, so "李A" becomes "lA".
				String sstr = toSimpleChar(name.charAt(i));
				if (sstr == null) {
					sb.append(name.charAt(i));
				} else {
					sb.append(sstr);
				}

				continue;
			}


			sb.append(name.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 获取中文的简拼 String
	 * 
	 * @param c
	 * @return
	 */
	public String toSimpleChar(char c) {
		// 转化后的数组
		String[] tmp = null;
		try {
			// 将汉字转化成拼音的方法
			tmp = PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {

			e.printStackTrace();
			tmp = null;

		}
		// 判断 tmp 是否为空
		if (tmp == null || tmp.length == 0) {
			return null;
		} else {
			// 如果非空，返回第一个出现的拼音 String
			if (TextUtils.isEmpty(tmp[0])) {
				return "";
			}

			// Only the first letter of the first reading is used, so a polyphonic character always
			// takes its first listed reading, e.g. "li" gives "l".
			return tmp[0].charAt(0) + "";
		}
	}

	/**
	 * 获取全拼的方法
	 * 
	 * @param name
	 * @return
	 */
	public String toFullPinyin(String name) {

		StringBuilder sb = new StringBuilder(); // 存储拼音结果
		int len = name.length(); // 字符串长度

		for (int i = 0; i < len; ++i) {
			// 是否是非 ASCII 字符
			if (name.charAt(i) > 128) {
				String sstr = toFullPinyinChar(name.charAt(i));
				if (sstr == null) {
					sb.append(name.charAt(i));
				} else {
					sb.append(sstr);
				}

				continue;
			}

			sb.append(name.charAt(i));
		}

		return sb.toString();
	}

	/**
	 * 获取中文的全拼 String
	 * 
	 * @param c
	 * @return
	 */
	public String toFullPinyinChar(char c) {
		if (TextUtils.isEmpty(c + "")) {
			return "";
		}
		String[] tmp = null;
		try {
			// If buildIndex has not run, the format is created here, and this lazy format sets
			// only the tone type.
			if (format == null) {
				format = new HanyuPinyinOutputFormat();
				format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			}

			// 将汉字转化成拼音的方法
			tmp = PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {

			e.printStackTrace();
			return null;

		}

		if (tmp == null || tmp.length == 0) {
			return null;
		} else {

			// The first reading is returned whole, so toFullPinyin turns "李四" into "lisi".
			return tmp[0];
		}
	}

	/**
	 * 检索
	 * 
	 * @param key
	 * @return
	 */
	public List<String> search(String key) {

		List<String> result = new ArrayList<String>();
		int size = pinyinList.size();
		for (int i = 0; i < size; i++) {

			// The raw name is matched case-sensitively. Both pinyin forms are lowercased together
			// with the key, so the key "LS" matches a name whose initials are "ls".
			if (names.get(i).contains(key)

					|| pinyinList.get(i).get(names.get(i)).get("complex")
							.toLowerCase().contains(key.toLowerCase())
					|| pinyinList.get(i).get(names.get(i)).get("simple")
							.toLowerCase().contains(key.toLowerCase())) {
				result.add(names.get(i));
			}
		}

		return result;
	}

	public static List<ContractsItem> sortContacts(List<ContractsItem> sortList){
		if (sortList!=null&&sortList.size()!=0){
				for (int i=0;i<sortList.size();i++){
                    // Each name field becomes a sort key: "#" when StringUtils.belongsToHashGroup
                    // accepts the Chinese name, otherwise an initial. getName_cn must be non-empty
                    // because charAt(0) is read.
                    if (StringUtils.belongsToHashGroup(sortList.get(i).getName_cn())){
						sortList.get(i).setName("#");
					}else {
						// '曾' 归入 z
						if ('曾' == sortList.get(i).getName_cn().charAt(0)){
							sortList.get(i).setName("z");
						}else {
							sortList.get(i).setName(toPinyin(""+sortList.get(i).getName_cn().charAt(0)));
						}
					}
				}

				// In-place exchange sort on the lowercased first character of each key. "#" (35)
				// comes before letters ("a" is 97). Equal keys may be reordered: [b1, b2, a]
				// becomes [a, b2, b1].
				for (int i=0;i<sortList.size()-1;i++){
					for (int j=i+1;j<sortList.size();j++){
						if (sortList.get(j).getName().toLowerCase().charAt(0)<sortList.get(i).getName().toLowerCase().charAt(0)) {
							ContractsItem zw = sortList.get(j);
							sortList.set(j, sortList.get(i));
							sortList.set(i, zw);
						}
					}
				}
		}
		return sortList;
	}

	public static String toPinyin(String name){
		StringBuilder buffer = new StringBuilder();
		buffer.setLength(0);
		char[] nChar = name.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i=0;i<nChar.length;i++){
			// A non-ASCII character adds the first letter of its first lowercase reading. One with
			// no reading throws inside the try and adds nothing. Other characters are copied
			// unchanged.
			if (nChar[i]>128){
				try {
					buffer.append(PinyinHelper.toHanyuPinyinStringArray(nChar[i],defaultFormat)[0].charAt(0));
				}catch (Exception e){
					e.printStackTrace();
				}
			}else {
				buffer.append(nChar[i]);
			}
		}
		return buffer.toString();

	}

}
