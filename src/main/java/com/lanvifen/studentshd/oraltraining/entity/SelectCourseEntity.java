/*
 * Holds the choices for picking a course book to preview: the currently selected stage, category
 * and vendor ids, plus the lists of stages, books, categories and vendors to choose from. Book,
 * StudySection, Vendors and Categories are non-static inner classes, so each instance is tied to
 * an enclosing SelectCourseEntity and is built as outer.new Book(). Most getters replace a null
 * field with "" and store it, so the field itself is no longer null after the first read. The
 * stage and book list getters do the same with an empty ArrayList.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预习的课本数据类
 */
public class SelectCourseEntity implements Serializable{
	
	/** 当前选择的学段 */
	private String selected_stage;
	/** 当前选择的课本级别 */
	private String selected_category;
	/** 当前选择的出版社 */
	private String selected_vendor;
	/** 学段 */
	private List<StudySection> stages;
	/** 课本 */
	private List<Book> books;
	/** 课本级别 */
	private List<Categories> categories;
	/** 出版社 */
	private List<Vendors> vendors;
	
	/**
	 * Turns an unset selection into "", so callers can compare it with equals without a null
	 * check. The next two getters follow the same pattern.
	 */
	public String getSelected_stage() {
		if (selected_stage == null) {
			selected_stage = "";
		}
		return selected_stage;
	}
	public String getSelected_category() {
		if (selected_category == null) {
			selected_category = "";
		}
		return selected_category;
	}
	public String getSelected_vendor() {
		if (selected_vendor == null) {
			selected_vendor = "";
		}
		return selected_vendor;
	}
	/**
	 * A null list is replaced by a new empty ArrayList that is stored in the field. Items a caller
	 * adds to the returned list therefore stay in this entity, and later calls return that same
	 * list.
	 */
	public List<StudySection> getStages() { 
		if (stages == null || stages.equals("")) {
			stages = new ArrayList<>();
		}
		return stages;
	}
	/**
	 * Applies the same lazy empty-list rule as getStages to the book list.
	 */
	public List<Book> getBooks() {
		if (books == null || books.equals("")) {
			books = new ArrayList<>();
		}
		return books;
	}
	
	/**
	 * Unlike stages and books, categories has no null fallback, so this returns null until
	 * setCategories is called; callers must check before iterating.
	 */
	public List<Categories> getCategories() {
		return categories;
	}
	public void setCategories(List<Categories> categories) {
		this.categories = categories;
	}
	/**
	 * Returns null when no vendor list has been set, just as getCategories does.
	 */
	public List<Vendors> getVendors() {
		return vendors;
	}
	public void setVendors(List<Vendors> vendors) {
		this.vendors = vendors;
	}
	/**
	 * Storing null here is allowed, because the next getSelected_stage call turns it back into "".
	 */
	public void setSelected_stage(String selected_stage) {
		this.selected_stage = selected_stage;
	}
	public void setSelected_category(String selected_category) {
		this.selected_category = selected_category;
	}
	public void setSelected_vendor(String selected_vendor) {
		this.selected_vendor = selected_vendor;
	}
	public void setStages(List<StudySection> stages) {
		this.stages = stages;
	}
	public void setBooks(List<Book> books) {
		this.books = books;
	}
	/**
	 * 书本数据
	 */
	public class Book implements Serializable{
		/** 书本id */
		private String book_id;
		/** 书本所属学段id */
		private String stage_id;
		/** 书本所属课本级别 */
		private String category_id;
		/** 书本所属出版社 */
		private String vendor_id;
		/** 书本名称 */
		private String book_title;
		/** 书本封面图地址 */
		private String book_icon;
		/** 书本章节总数量 */
		private String chapter_count;
		/** 书本章节完成书数量 */
		private String chapter_read;
		/**
		 * A Book is an inner class and holds a reference to its enclosing SelectCourseEntity. Java
		 * serialization of a Book therefore also writes that outer object, which works because the
		 * outer class is Serializable too.
		 */
		public void setBook_id(String book_id) {
			this.book_id = book_id;
		}
		public void setStage_id(String stage_id) {
			this.stage_id = stage_id;
		}
		public void setCategory_id(String category_id) {
			this.category_id = category_id;
		}
		public void setVendor_id(String vendor_id) {
			this.vendor_id = vendor_id;
		}
		public void setBook_title(String book_title) {
			this.book_title = book_title;
		}
		public void setBook_icon(String book_icon) {
			this.book_icon = book_icon;
		}
		public String getBook_id() {
			if (book_id == null) {
				book_id = "";
			}
			return book_id;
		}
		public String getStage_id() {
			if (stage_id == null) {
				stage_id = "";
			}
			return stage_id;
		}
		public String getCategory_id() {
			if (category_id == null) {
				category_id = "";
			}
			return category_id;
		}
		public String getVendor_id() {
			if (vendor_id == null) {
				vendor_id = "";
			}
			return vendor_id;
		}
		public String getBook_title() {
			if (book_title == null) {
				book_title = "";
			}
			return book_title;
		}
		public String getBook_icon() {
			if (book_icon == null) {
				book_icon = "";
			}
			return book_icon;
		}
		/**
		 * The chapter total is kept as a string, so callers must parse it before doing arithmetic.
		 * An unset value comes back as "", and Integer.parseInt("") throws NumberFormatException.
		 */
		public String getChapter_count() {
			if (chapter_count == null) {
				chapter_count = "";
			}
			return chapter_count;
		}
		public void setChapter_count(String chapter_count) {
			this.chapter_count = chapter_count;
		}
		/**
		 * The completed-chapter count is also a string, with the same "" fallback and the same
		 * need to parse before comparing it with getChapter_count.
		 */
		public String getChapter_read() {
			if (chapter_read == null) {
				chapter_read = "";
			}
			return chapter_read;
		}
		public void setChapter_read(String chapter_read) {
			this.chapter_read = chapter_read;
		}
	}
	/**
	 * 学段目录
	 */
	public class StudySection implements Serializable{
		/** 学段id */
		private String stage_id;
		/** 学段标题 */
		private String stage_title;
		public String getStage_id() {
			if (stage_id == null) {
				stage_id = "";
			}
			return stage_id;
		}
		public void setStage_id(String stage_id) {
			this.stage_id = stage_id;
		}
		public String getStage_title() {
			if (stage_title == null) {
				stage_title = "";
			}
			return stage_title;
		}
		public void setStage_title(String stage_title) {
			this.stage_title = stage_title;
		}
		@Override
		public String toString() {
			// Reads the fields directly rather than through the getters, so an unset field prints
			// as null. For example, a fresh object gives "StudySection [stage_id=null,
			// stage_title=null]" until a getter has stored "".
			return "StudySection [stage_id=" + stage_id + ", stage_title=" + stage_title + "]";
		}
	}
	/**
	 * 课本来源信息
	 */
	public class Vendors implements Serializable{
		/** 所属出版社id */
		private String vendor_id;
		/** 所属出版社标题 */
		private String vendor_title;
		public String getVendor_id() {
			if (vendor_id == null) {
				vendor_id = "";
			}
			return vendor_id;
		}
		public void setVendor_id(String vendor_id) {
			this.vendor_id = vendor_id;
		}
		public String getVendor_title() {
			if (vendor_title == null) {
				vendor_title = "";
			}
			return vendor_title;
		}
		public void setVendor_title(String vendor_title) {
			this.vendor_title = vendor_title;
		}
		@Override
		public String toString() {
			// Like StudySection.toString, this uses the raw fields, so a vendor whose getters were
			// never called shows null instead of "".
			return "Vendors [vendor_id=" + vendor_id + ", vendor_title=" + vendor_title + "]";
		}
	}
	/**
	 * 课本级别信息
	 */
	public class Categories implements Serializable{
		/** 所属课本级别id */
		private String category_id;
		/** 所属课本级别标题 */
		private String category_title;
		public String getCategory_id() {
			if (category_id == null) {
				category_id = "";
			}
			return category_id;
		}
		public void setCategory_id(String category_id) {
			this.category_id = category_id;
		}
		public String getCategory_title() {
			if (category_title == null) {
				category_title = "";
			}
			return category_title;
		}
		public void setCategory_title(String category_title) {
			this.category_title = category_title;
		}
		@Override
		public String toString() {
			// Uses the raw fields as well, so the printed text differs from the getter values
			// while a field is still null.
			return "Categories [category_id=" + category_id + ", category_title=" + category_title + "]";
		}
	}
}
