package uuCommon;

/**
 * One entry of a program's settings: key, value as text, type, the fixed flag and the label shown
 * in the option dialog. Fixed entries (window position and size) are kept in the ini file but are
 * not shown.
 */
public class OptionValue {
	public enum OptionType {
		DIRE,	// フォルダ
		FILE,	// ファイル
		NOTF	// 文字列
	}

	String key;
	String value;
	OptionType type;
	boolean fixed;
	String label;

	public OptionValue(String key, String defaultValue, OptionType type, boolean fixed, String label) {
		this.key = key;
		this.value = defaultValue;
		this.type = type;
		this.fixed = fixed;
		this.label = label;
	}
}
