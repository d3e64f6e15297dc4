/*
 * Defines the program's option set and binds it to the file dalleNia.ini through IniFile. Each
 * OptionValue gives a key, default value, type, a boolean flag and help text. The keys here are
 * the ones Frame2 reads and writes by name through OptionDialog, so renaming a key means changing
 * those lookups as well.
 */
package dallenia;

import uuCommon.IniFile;
import uuCommon.OptionValue;

/**
 * Settings stored in dalleNia.ini, with defaults used when a key is absent.
 */
public class IniFileDallenia extends IniFile{

	/**
	 * The last four entries (PosX, PosY, Width, Height) are the only ones created with true as the
	 * fourth argument; the directory entries use type DIRE and the map file uses FILE.
	 */
	private OptionValue[] options = {
		new OptionValue("システムフォルダ", "./", OptionValue.OptionType.DIRE, false, "マップデータ等が格納されているフォルダーを指定してください"),
		new OptionValue("データフォルダ", "./", OptionValue.OptionType.DIRE, false,
				"地震波形データが格納されているフォルダーを指定してください"),
		new OptionValue("デバッグレベル", "0", OptionValue.OptionType.NOTF, false,
				"1以上の数字を指定するとデバッグフレームが表示されます"),
		new OptionValue("表示成分", "UD", OptionValue.OptionType.NOTF, false,
				"UD, NS, EW のどれかを指定してください"),
		new OptionValue("表示数", "50", OptionValue.OptionType.NOTF, false,
				"１画面に表示される波形数を変えることができます"),
		new OptionValue("最大距離", "-1", OptionValue.OptionType.NOTF, false,
				"震央距離モードのときの最大値を変えることができます"),
		new OptionValue("更新間隔", "200", OptionValue.OptionType.NOTF, false,
				"この数字を小さくするとアニメーションの速さが速くなります"),
		new OptionValue("補正速度", "-1", OptionValue.OptionType.NOTF, false,
				"この速さで伝わると波形の初動が垂直にそろいます。補正しない時は-1を指定してください"),
		new OptionValue("加速度倍率", "20", OptionValue.OptionType.NOTF, false,
				"振幅を求める際,加速度波形の振幅にこの値をかけます"),
		new OptionValue("表示順序", "Name", OptionValue.OptionType.NOTF, false,
				"Name, Code, Distance　のうちのどれかを指定して下さい"),
		new OptionValue("読込成分", "ALL", OptionValue.OptionType.NOTF, false,
				"UD, NS, EW, ALL のどれかを指定してください"),
		new OptionValue("観測点地図ファイル", "map-japan.dat", OptionValue.OptionType.FILE, false,
				"地図データファイル名を指定してください"),
		new OptionValue("PosX", "50", OptionValue.OptionType.NOTF, true,
		"画面の左"),
		new OptionValue("PosY", "50", OptionValue.OptionType.NOTF, true,
		"画面の上"),
		new OptionValue("Width", "900", OptionValue.OptionType.NOTF, true,
		"画面の幅"),
		new OptionValue("Height", "700", OptionValue.OptionType.NOTF, true,
		"画面の高さ")
		};


	public IniFileDallenia() {
		// options is already filled when initialize runs, because instance field initializers
		// execute right after super returns, before the rest of this constructor.
		super("dalleNia.ini");

		initialize(options);
	}


}
