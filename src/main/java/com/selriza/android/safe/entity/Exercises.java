package com.selriza.android.safe.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Question record filled from JSON. Fields are kept as strings, so numeric ids and types from the
 * server arrive as text. The user's picks are kept as a list.
 */
public class Exercises implements Serializable {

	public String id;
	public String type;
	public String title;
	public String itemOptions = "";
	public String itemKeys;
	public String path;
	public int orderNum;
	public String state;
	public List<String> userAnswer = new ArrayList<String>();
	public String isRight;
	private String answer;
	private int isDelete;
	private String imgSrcs;
	
	public Exercises() {
		super();
	}
	
	public  Exercises(JSONObject baseObject) {
		// optInt gives 0 when the key is absent or not numeric, so a missing id becomes "0". The
		// same holds for type.
		this.id = baseObject.optInt("id") + "";
		this.type = baseObject.optInt("type") + "";
		// Goes through setWebTitle, not setTitle. The two cut the image link at different offsets,
		// so swapping them changes the stored path.
		this.setWebTitle(baseObject.optString("title"));
		this.itemOptions = baseObject.optString("itemOptions");
		this.itemKeys = baseObject.optString("itemKeys");
		if (baseObject.optString("answer") == null)
		{
			this.answer = "";
		}
		else
		{
			this.answer = baseObject.optString("answer");
		}
	}
	
	public List<String> getOptions() {
		List<String> options = new ArrayList<String>();
		// The pipe must be escaped because split takes a regex. "A|B|C" gives [A, B, C]. An empty
		// string gives one empty option, and trailing empty parts are dropped.
		String[] temOption = itemOptions.split("\\|");
		for (int i = 0; i < temOption.length; i++) {
			options.add(temOption[i]);
		}
		return options;
	} 
	
	public List<String> getKeyList() {
		List<String> keys = new ArrayList<String>();
		// itemKeys has no default, so after the no-arg constructor it must be set before this
		// call.
		String[] temkey = itemKeys.split(",");
		for (int i = 0; i < temkey.length; i++) {
			keys.add(temkey[i]);
		}
		return keys;
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		// The check is > 0, so a title that starts with "<img" is kept whole and path is set to
		// null.
		if (title.indexOf("<img") >0) // 爲了取掉圖片
		{
			try {
				this.title = title.substring(0, title.indexOf("<img")); 
				// Skips 7 characters after "src=" and stops one character before the last "\">".
				// If either marker is missing, substring throws and path becomes null, but title
				// is already cut.
				path = title.substring(title.lastIndexOf("src=")+7, title.lastIndexOf("\">")-1); // 獲取圖片鏈接地址
			} catch (Exception e)
			{
				path=null;
				e.printStackTrace();
			}
		}
		else
		{
			this.title = title;
			this.path = null;
		}
	}
	
	public void setWebTitle(String title) {
		if (title.indexOf("<img") >0) // 爲了取掉圖片
		{
			try {
				this.title = title.substring(0, title.indexOf("<img")); 
				// Skips 6 characters after "src=" and stops right at the last "\">". This differs
				// from setTitle by one character at each end.
				path = title.substring(title.lastIndexOf("src=")+6, title.lastIndexOf("\">")); // 獲取圖片鏈接地址
			} catch (Exception e)
			{
				path=null;
				e.printStackTrace();
			}
		}
		else
		{
			this.title = title;
			this.path = null;
		}
	}
	/**
	 * @return the itemOptions
	 */
	public String getItemOptions() {
		return itemOptions;
	}
	/**
	 * @param itemOptions the itemOptions to set
	 */
	public void setItemOptions(String itemOptions) {
		this.itemOptions = itemOptions;
	}
	/**
	 * @return the itemKeys
	 */
	public String getItemKeys() {
		return itemKeys;
	}
	/**
	 * @param itemKeys the itemKeys to set
	 */
	public void setItemKeys(String itemKeys) {
		this.itemKeys = itemKeys;
	}
	/**
	 * @return the orderNum
	 */
	public int getOrderNum() {
		return orderNum;
	}
	/**
	 * @param orderNum the orderNum to set
	 */
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * @return the userAnswer
	 */
	public List<String> getUserAnswer() {
		return userAnswer;
	}
	/**
	 * @param userAnswer the userAnswer to set
	 */
	public void setUserAnswer(List<String> userAnswer) {
		this.userAnswer = userAnswer;
	}
	
	public void setUserAnswerString(String answer) {
		// Inverse of getUserAnwerString. "A,C" gives [A, C] and "" gives [""]. A null answer
		// throws.
		String[] temanswer = answer.split(",");
		List<String> useranswer = new ArrayList<String>();
		for (int i = 0; i < temanswer.length; i++) {
			useranswer.add(temanswer[i]);
		}
		this.userAnswer = useranswer;
	}
	
	/**
	 * 获取用户答案字符串
	 */
	public String getUserAnwerString() {
		// Joins with commas and no trailing comma, so [A, C] gives "A,C". A null list gives "".
		String userAnswer = "";
		if (this.userAnswer != null) {
			for (int i = 0; i < this.userAnswer.size(); i++) {
				if (i == this.userAnswer.size()-1) {
					userAnswer += this.userAnswer.get(i);
				} else {
					userAnswer += this.userAnswer.get(i) + ",";
				}
			}
			return userAnswer;
		}
		return "";
	}
	/**
	 * @return the isRight
	 */
	public String getIsRight() {
		return isRight;
	}
	/**
	 * @param isRight the isRight to set
	 */
	public void setIsRight(String isRight) {
		this.isRight = isRight;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getImgSrcs() {
		return imgSrcs;
	}

	public void setImgSrcs(String imgSrcs) {
		this.imgSrcs = imgSrcs;
	}
	
	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}
	
	
}
