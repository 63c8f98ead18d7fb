package cn.xiaoneng.entity;

/**
 * One emotion of the emotion panel: its picture and its code in the text (e.g. "[微笑]").
 */
public class ChatEmojiBody {
	private int id;
	private String character;

	public ChatEmojiBody(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
