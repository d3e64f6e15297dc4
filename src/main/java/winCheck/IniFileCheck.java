/*
 * Declares winCheck's option table (data and etc directories, debug level and number, window
 * position and size, and an ini file entry) with default values, and registers it with the IniFile
 * base class under the file name winCheck.ini.
 */
package winCheck;

import uuCommon.IniFile;
import uuCommon.OptionValue;

public class IniFileCheck extends IniFile {

	/**
	 * Frame1 looks these keys up by their exact strings, DebugLebel included, so a key renamed
	 * here must also be renamed there.
	 */
	private OptionValue[] options = {
			new OptionValue("Data","./", OptionValue.OptionType.DIRE,false,"データフォルダ")
			,new OptionValue("SystemEtcDir","./etc", OptionValue.OptionType.DIRE,false,"etcフォルダ")

			,new OptionValue("DebugLebel","1", OptionValue.OptionType.NOTF,false,"デバッグレベル(0-5)")
			,new OptionValue("DebugNumber","-1", OptionValue.OptionType.NOTF,false,"デバッグのときの指標")
			
			,new OptionValue("PosX","100", OptionValue.OptionType.NOTF,true,null)
			,new OptionValue("PosY","100", OptionValue.OptionType.NOTF,true,null)
			,new OptionValue("Width","500",OptionValue.OptionType.NOTF,true,null)
			,new OptionValue("Height","300",OptionValue.OptionType.NOTF,true,null)
			
			,new OptionValue("IniFileCheck","winCheck.ini", OptionValue.OptionType.NOTF,true,null)
			
	};
	
    public IniFileCheck(){
    	super("winCheck.ini");
    	// Instance field initializers run right after super returns, so options is already filled
    	// when it is passed here.
    	initialize(options);
    }
	
}
