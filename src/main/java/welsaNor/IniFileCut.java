/*
 * Declares the settings for cutting out records: data folder, reference time, start second,
 * length, maximum distance from the hypocentre and debug values, plus window geometry. It passes
 * them to the IniFile base class, which is bound to welsaNor.ini.
 */
package welsaNor;

import uuCommon.IniFile;
import uuCommon.OptionValue;

public class IniFileCut extends IniFile {

        /**
         * Each entry gives the name, default, option type, the fixed flag and a comment; the
         * entries flagged true have no comment and hold the window position, the size and another
         * ini file name.
         */
        private OptionValue[] options = {
            // 表示文字列(IniFile、iniFileDialog、frameMainに表示される）、
            // デフォルト値、固定値or可変値、コメント
            new OptionValue("フォルダ", "./", OptionValue.OptionType.DIRE, false, "データフォルダを指定"),
            new OptionValue("先頭", "発震時", OptionValue.OptionType.NOTF, false, "切り出し時刻の基準点"),
            new OptionValue("開始秒", "0", OptionValue.OptionType.NOTF, false, "切り出し開始秒"),
            new OptionValue("保存時間", "120", OptionValue.OptionType.NOTF, false, "切り出し長（秒）"),
            new OptionValue("最大距離", "500", OptionValue.OptionType.NOTF, false, "切り出す観測点の範囲（震源から）"),
            new OptionValue("デバッグレベル", "0", OptionValue.OptionType.NOTF, false, "デバッグレベル（0-5）"),
            new OptionValue("DebugNumber", "-1", OptionValue.OptionType.NOTF, false, "デバッグ時のパラメータ"),
            new OptionValue("PosX", "100", OptionValue.OptionType.NOTF, true, null),
            new OptionValue("PosY", "100", OptionValue.OptionType.NOTF, true, null),
            new OptionValue("Width", "500", OptionValue.OptionType.NOTF, true, null),
            new OptionValue("Height", "300", OptionValue.OptionType.NOTF, true, null),
            new OptionValue("IniFile", "winCheck.ini", OptionValue.OptionType.NOTF, true, null)
        };

        public IniFileCut(){     // コンストラクタ
            super("welsaNor.ini");
            // Field initializers run after super returns and before this line, so options is
            // already filled when initialize receives it.
            initialize(options);
        }
}
