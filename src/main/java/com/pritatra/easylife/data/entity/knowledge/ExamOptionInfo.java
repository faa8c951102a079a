package com.pritatra.easylife.data.entity.knowledge;

/**
 * One option of an exam question: its name (a letter), text and image.
 */
public class ExamOptionInfo {
	private String name;
	private String txt;
	private String img;

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getTxt() {
		return txt;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
