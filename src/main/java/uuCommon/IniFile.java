package uuCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Settings kept as plain "key=value" lines (UTF-8) in a file of the working folder. Subclasses pass
 * their table of OptionValue to initialize after super; values found in the file replace the
 * defaults.
 */
public class IniFile {
	File file;
	OptionValue[] options;

	public IniFile(String fileName) {
		file = new File(fileName);
	}

	protected void initialize(OptionValue[] options) {
		this.options = options;
		if (!file.isFile()) return;
		try (BufferedReader rd = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			String s;
			while ((s = rd.readLine()) != null) {
				int i = s.indexOf('=');
				if (i <= 0) continue;
				OptionValue v = search(s.substring(0, i));
				if (v != null) v.value = s.substring(i + 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	OptionValue search(String key) {
		for (OptionValue v : options) {
			if (v.key.equals(key)) return v;
		}
		return null;
	}

	void save() {
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			for (OptionValue v : options) {
				w.write(v.key + "=" + v.value + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
