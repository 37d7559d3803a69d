/*
 * Static helpers for local files: zipping a list of files into one archive, splitting and
 * stripping extensions, picking an unused file name, bulk deletion, reading and writing whole text
 * files, creating a file or directory, and listing a directory by suffix. Several methods log an
 * IOException and return false or null instead of throwing; GetAllFiles throws when the path is
 * not a directory.
 */
package org.melrator.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Reader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.melrator.common.nullness.NonNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileTools {

	private static final Logger LOG = LoggerFactory.getLogger(FileTools.class);

	private FileTools() {
		super();
	}

	/**
	 * Each file is copied in 1 KB chunks into an entry named by its base name alone, so
	 * directories are dropped; two inputs with the same base name give a duplicate entry, which
	 * ZipOutputStream rejects with an IOException, and the method returns false.
	 */
	public static boolean Zip(String addr[], String output) {
		try {
			byte[] buf = new byte[1024];
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(output))) {
				for(int i = 0; i < addr.length; i++) {
					try (FileInputStream in = new FileInputStream(addr[i])) {
						out.putNextEntry(new ZipEntry(new File(addr[i]).getName()));
						int len;
						while((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						out.closeEntry();
					}
				}
				LOG.info(output + " created");
				return true;
			}
		} catch(IOException e) {
			LOG.error("Could not zip files", e);
			return false;
		}
	}

	/**
	 * Uses the text after the last dot of the bare name: "a.tar.gz" gives "gz", "notes." gives "",
	 * "README" gives null and ".bashrc" gives "bashrc".
	 */
	public static String getExtension(@NonNull File file) {
		String name = file.getName();
		int i = name.lastIndexOf('.');
		if(i == -1) return null;
		if(i == name.length() - 1) return "";
		return name.substring(i + 1);
	}

	/**
	 * Works on the whole string, cutting from its last dot to the end.
	 */
	public static String cutExtension(@NonNull String str) {
		int i = str.lastIndexOf('.');
		return i == -1 ? str : str.substring(0, i);
	}

	public static String FindNext(@NonNull String fileName) {
		return FindNext(fileName, 1);
	}

	/**
	 * Recurses until a candidate does not exist, putting num before the extension of the current
	 * candidate: if "out.txt" exists it tries "out1.txt", and if that exists the next is
	 * "out12.txt", because the suffix is added to the previous candidate. Returns the absolute
	 * path of the first free name.
	 */
	public static String FindNext(@NonNull String fileName, int num) {
		File f = new File(fileName);
		if(f.exists()) return FindNext(cutExtension(fileName) + num + "." + getExtension(f), ++num);
		else return f.getAbsolutePath();
	}
	public static boolean Delete(String files[]) {
		boolean retVal = true;
		for(String fileName : files) {
			boolean ok = new File(fileName).delete();
			// The non-short-circuit &= still runs every delete after one fails; the result is true
			// only if all succeed, and true for an empty array.
			retVal &= ok;
		}
		return retVal;
	}

	@SuppressWarnings("null")
	@Deprecated
	public static String ReadFile(File f) {
		try (BufferedReader in = new BufferedReader(new FileReader(f.getAbsolutePath()))) {
			// readFile closes the reader it is given.
			return readFile(in);
		} catch(IOException e) {
			LOG.error("Could not read file: " + f, e);
			return null;
		}
	}

	@Deprecated
	public static String readFile(Reader reader) throws IOException {
		try (BufferedReader in = new BufferedReader(reader)) {
			StringBuilder sb = new StringBuilder();
			String s;
			// readLine drops each terminator, so "\r\n" and "\n" both come back as "\n", a final
			// newline is added even if the file lacks one, and an empty file gives "".
			while((s = in.readLine()) != null) {
				sb.append(s);
				sb.append("\n");
			}
			return sb.toString();
		}
	}


	public static boolean SaveToFile(String text, String fileName) {
		// FileWriter truncates an existing file and encodes with the platform default charset.
		try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName))) {
			out.write(text);
			return true;
		} catch(IOException e) {
			LOG.error("Could not save to file: " + fileName, e);
			return false;
		}
	}

	/** make a new file*/
	public static boolean Create(String file) {
		return Create(new File(file), false);
	}
	/** make a new file (or dir)*/
	public static boolean Create(String file, boolean dir) {
		return Create(new File(file), dir);
	}
	/** make a new file (or dir)*/
	public static boolean Create(@NonNull File file, boolean dir) {
		// An existing path gives false whether it is a file or a directory; mkdir creates only the
		// last level, so a missing parent also gives false.
		if(!file.exists()) {
			try {
				return dir ? file.mkdir() : file.createNewFile();
			} catch(IOException e) {
				LOG.error("Could not create file: " + file, e);
				return false;
			}
		} else {
			return false;
		}
	}

	/** get files from given directory */
	public static String[] GetAllFiles(String dir) {
		return GetAllFiles(dir, "");
	}
	/** get files from given directory ending with given string*/
	public static String[] GetAllFiles(String dir, final String ext) {
		File dirFile = new File(dir);
		if(dirFile.isDirectory()) {
			return dirFile.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					// Case-insensitive suffix match on bare names, subdirectories included; the
					// empty ext of the one-argument overload matches every entry. Names come back
					// without the directory path.
					return name.toUpperCase().endsWith(ext.toUpperCase());
				}
			});
		} else {
			throw new IllegalArgumentException("Directory: " + dir + " does not exist");
		}
	}
}
