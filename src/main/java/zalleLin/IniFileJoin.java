/*
 * Builds the settings for zalleLin from a fixed table of option entries, handed to IniFile under
 * the file name zalleLin.ini. The constructor names the file first, then passes the table to
 * initialize, so the table must already be filled when that call runs.
 */
package zalleLin;

import uuCommon.IniFile;
import uuCommon.OptionValue;

/**
 * Settings for zalleLin. The file name handed to IniFile is zalleLin.ini.
 */
public class IniFileJoin extends IniFile {

    /**
     * The table has nineteen entries, each with a key, a default value, a type, a flag and a
     * description. Only the folder entry uses DIRE; all others use NOTF. The flag is false for the
     * first fourteen entries, which all carry a description, and true for the last five, which
     * pass null instead.
     */
    private OptionValue[] options = {
            new OptionValue("フォルダ", "./", OptionValue.OptionType.DIRE, false,
                    "データフォルダ"),
            new OptionValue("入力拡張子", "cnt", OptionValue.OptionType.NOTF, false,
                    "入力波形データの拡張子"),
            new OptionValue("出力拡張子", "evt", OptionValue.OptionType.NOTF, false,
                    "出力はケーデータの拡張子"),
            new OptionValue("デバッグレベル", "0", OptionValue.OptionType.NOTF, false,
                    "デバッグレベル（0-5）"),
            new OptionValue("年", "2000", OptionValue.OptionType.NOTF, false,
                    "震源情報"),
            new OptionValue("月", "1", OptionValue.OptionType.NOTF, false,
                    "震源情報"),
            new OptionValue("日", "1", OptionValue.OptionType.NOTF, false,
                    "震源情報"),
            new OptionValue("時", "0", OptionValue.OptionType.NOTF, false,
                    "震源情報"),
            new OptionValue("分", "0", OptionValue.OptionType.NOTF, false,
                    "震源情報"),
            new OptionValue("秒", "0.00", OptionValue.OptionType.NOTF, false,
                    "震源情報"),
            new OptionValue("緯度", "36.6", OptionValue.OptionType.NOTF, false,
                    "震源情報"),
            new OptionValue("経度", "139.5", OptionValue.OptionType.NOTF, false,
                    "震源情報"),
            new OptionValue("深さ", "10.0", OptionValue.OptionType.NOTF, false,
                    "震源情報"),
            new OptionValue("マグニチュード", "5.0", OptionValue.OptionType.NOTF, false,
                    "震源情報"),
            new OptionValue("PosX", "100", OptionValue.OptionType.NOTF, true, null),
            new OptionValue("PosY", "100", OptionValue.OptionType.NOTF, true, null),
            new OptionValue("Width", "500", OptionValue.OptionType.NOTF, true, null),
            new OptionValue("Height", "300", OptionValue.OptionType.NOTF, true, null),
            new OptionValue("IniFile", "winCheck.ini", OptionValue.OptionType.NOTF, true, null),
    };

    public IniFileJoin() {
        // Java runs the field initializer for options only after this super call returns, so
        // IniFile's own constructor cannot see the table.
        super("zalleLin.ini");
        // By this point options holds all nineteen entries, because field initializers have
        // already run.
        initialize(options);
    }
}
