/*
 * Builds xletStart.jar from a classpath template and then edits its manifest in place. main reads
 * options through setupArgs and copies the template with createJarFile. It then changes headers
 * either from a manifest file (updateHeaderByFile) or from command-line tokens (updateHeaders),
 * and finally adds Product-ID (updateProductID). Each manifest step copies the jar to a temporary
 * jar in the same directory, rewrites the original path from that copy with the changed manifest,
 * and deletes the copy. The steps run in this order because each one reads the jar the previous
 * step wrote; any failure deletes the output and stops.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class XletStartJarMaker{

	public static void main(String[] args) throws IOException {
		XletStartJarMaker app = new XletStartJarMaker();
		HashMap paramMap = app.setupArgs(args);
		String productID = null;
		String outputFilePath = null;
		String filePath = null;
		boolean appendFlag = false;
		String manifestFilePath = null;
		ArrayList mHeaders = null;
		ArrayList aHeaders = null;

		// Without -p the ID is read from one line of standard input.
		if(paramMap.containsKey("Product-Id")) {
			productID = (String)paramMap.get("Product-Id");
		} else {
			System.out.print("Please input product ID. :");
			productID = new BufferedReader( new InputStreamReader(System.in)).readLine();
		}
		
		filePath = "xletStart.jar";
		if(paramMap.containsKey("Output-Dir")) {
			outputFilePath = (String)paramMap.get("Output-Dir");
			// A separator is added only to a non-empty directory that lacks one, so "out" becomes
			// "out/xletStart.jar" on a system whose separator is "/", while "" leaves the jar in
			// the working directory.
			if(!outputFilePath.equals("") && !outputFilePath.endsWith("\\") && !outputFilePath.endsWith("/") ) {
				outputFilePath += File.separator;
			}
			filePath = outputFilePath + filePath;
		}

		File outputFile = new File(filePath);

		// The answer is upper-cased before comparing, so "y" and "Y" both confirm; -f skips the
		// prompt.
		if(outputFile.exists()) {
			if(!paramMap.containsKey("Over-Write")) {
				System.out.println("There has been already a file. Do you overwrite?(Y/N) :");
			    String response = new BufferedReader(new InputStreamReader(System.in)).readLine();
			    if ( response == null || !"Y".equals(response.toUpperCase())){
					return;
			    }
			}
		}else {
			outputFile.createNewFile();
		}

		if( !app.createJarFile(outputFile)) {
			System.out.println("An error occurred during Jar file making.");
			outputFile.delete();
			return;
		}
		
		boolean ret = false;
		// A manifest file from -m or -ma takes precedence, and any -h or -ha tokens are then
		// ignored.
		if( paramMap.containsKey("Manifest-File")) {
			manifestFilePath = (String)paramMap.get("Manifest-File");
			appendFlag = paramMap.containsKey("Manifest-Append");
			ret = app.updateHeaderByFile(outputFile, manifestFilePath, appendFlag);
		} else {
			mHeaders = (ArrayList)paramMap.get("Mod-Header");
			aHeaders = (ArrayList)paramMap.get("Add-Header");
			ret = app.updateHeaders(outputFile, mHeaders, aHeaders);
		}
		if( !ret ) {
			System.out.println("An error occurred during Manifest file editing.");
			outputFile.delete();
			return;
		}

		// Product-ID is applied last, so it replaces any Product-ID header set by the earlier
		// steps.
		if( !app.updateProductID(outputFile, productID) ) {
			System.out.println("An error occurred during Manifest file making.");
			outputFile.delete();
			return;
		}

		System.out.println("xletStart.jar was made.");

		return;
	}
	
	/**
	 * Each value option is honoured only once, and -m and -ma share one key. A repeated option, a
	 * value option in last position, or any unknown argument stops parsing, and later arguments
	 * are dropped; -f alone takes no value.
	 */
	protected static HashMap setupArgs(String [] args) {
		HashMap resultMap = new HashMap();
		for (int i=0;i<args.length;i++) {
			ArrayList list = null;
			if(args[i].equals("-p") && i < args.length -1 && !resultMap.containsKey("Product-Id")) {
				resultMap.put("Product-Id", args[++i]);
			} else if(args[i].equals("-d") && i < args.length -1 && !resultMap.containsKey("Output-Dir")) {
				resultMap.put("Output-Dir", args[++i]);
			} else if(args[i].equals("-f")) {
				resultMap.put("Over-Write", Boolean.TRUE);
			} else if(args[i].equals("-m") && i < args.length -1 && !resultMap.containsKey("Manifest-File")) {
				resultMap.put("Manifest-File", args[++i]);
			} else if(args[i].equals("-ma") && i < args.length -1 && !resultMap.containsKey("Manifest-File")) {
				resultMap.put("Manifest-File", args[++i]);
				resultMap.put("Manifest-Append", Boolean.TRUE);
			} else if(args[i].equals("-h") && i < args.length -1 && !resultMap.containsKey("Mod-Header")) {
				// Tokens after -h are gathered until one starts with '-'. Stepping i back lets the
				// outer loop land on that option, so "-h Foo: bar -f" stores [Foo:, bar] and still
				// sets Over-Write. "-h -f" gathers nothing and stores no list.
				list = new ArrayList();
				// collect values until the next option
				while(i++ < args.length - 1) {
					if( args[i].charAt(0) == '-') {
						i--;
						break;
					}else {
						list.add(args[i]);
					}
				}
				if(!list.isEmpty()) {
					resultMap.put("Mod-Header", list);
				}
			} else if(args[i].equals("-ha") && i < args.length -1 && !resultMap.containsKey("Add-Header")) {
				list = new ArrayList();
				while(i++ < args.length - 1) {
					if( args[i].charAt(0) == '-') {
						i--;
						break;
					}else {
						list.add(args[i]);
					}
				}
				if(!list.isEmpty()) {
					resultMap.put("Add-Header", list);
				}
			} else {
				break;
			}
		}


		return resultMap;
	}

	/**
	 * Copies the template resource byte by byte over the output file; it returns true only when
	 * the whole copy finishes without an IOException.
	 */
	private boolean createJarFile(File outputFile) {
		boolean result = false;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = ClassLoader.getSystemResourceAsStream("xletStart.tmp");
			out = new FileOutputStream(outputFile);
			int n = 0;
			while ((n = in.read()) != -1) {
				out.write(n);
			}
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
	/**
	 * Merges a "Product-ID: value" line into the main attributes of the jar's manifest, replacing
	 * any earlier Product-ID. It then writes every other entry back into updateJar.
	 */
	private boolean updateProductID(File updateJar, String serialCode){
		try {
			// With no parent directory, getParentFile is null and the temporary jar resolves
			// against the working directory.
			File tmpFile = new File(updateJar.getParentFile(), "Mainfest.jar");
			if( !copyFileToTmp(updateJar, tmpFile)) {
				return false;
			}
			JarFile jar = new JarFile(tmpFile);
			Manifest om = jar.getManifest();

			// The trailing line separator completes the header line so Manifest.read parses it as
			// a whole header.
			String productId_line = "Product-ID: "+serialCode+System.getProperty("line.separator");
			ByteArrayInputStream productId_input  = new ByteArrayInputStream(productId_line.getBytes());
			om.read(productId_input);

			// JarOutputStream writes the given manifest as its first entry, which is why the old
			// META-INF/MANIFEST.MF is skipped below to avoid a duplicate entry.
			JarOutputStream jos = new JarOutputStream(new FileOutputStream(updateJar), om);
 			BufferedOutputStream bos = new BufferedOutputStream(jos);
			Enumeration entries = jar.entries();
			int size_i;
			byte buffer[] = new byte[128];
			while(entries.hasMoreElements()) {
				JarEntry entry = (JarEntry)entries.nextElement();
				if( entry.getName().equals("META-INF/MANIFEST.MF")) {
					continue;
				}
				InputStream is = jar.getInputStream(entry);
				BufferedInputStream bis = new BufferedInputStream(is);

				// Bytes pass through bos into jos, so bos must be flushed before closeEntry or
				// buffered bytes would spill into the next entry.
				jos.putNextEntry(entry);
				while((size_i = bis.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, size_i);
				}

				bos.flush();
				jos.closeEntry();
				bis.close();
				is.close();
			}
			bos.flush();
			bos.close();
			jar.close();
			// A temporary jar that cannot be deleted counts as failure, and main then deletes the
			// output as well.
			if( !tmpFile.delete()) {
				System.out.println("tmpFile " + tmpFile + " delete Error");
				return false;
			}
		}
		catch(IOException ioe){
			ioe.printStackTrace();
			System.out.println("app-updateSerialCode IOException");
			return false;
		}
		System.out.println("app-updateSerialCode Success");
		return true;
	}

	/**
	 * Replaces any existing temporary file and copies inputFile into it in 2048-byte chunks; it
	 * returns false on any IOException.
	 */
	private boolean copyFileToTmp(File inputFile, File tmpFile) {
		try {
			if( tmpFile.exists()) {
				tmpFile.delete();
			}
			FileInputStream fis = new FileInputStream(inputFile);
			FileOutputStream fos = new FileOutputStream(tmpFile);
			BufferedInputStream bin = new BufferedInputStream(fis); 
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			int size;
			byte buffer[] = new byte[2048];
			while((size = fis.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, size);
			}
			bin.close();
			fis.close();
			bos.flush();
			bos.close();
			fos.close();
		}
		catch(IOException ioe){
			System.out.println("copyFileToTmp IOException");
			ioe.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Fails before any copying when the manifest file does not exist.
	 */
	private boolean updateHeaderByFile(File updateJar, String manifestFilePath, boolean appendFlag){
		Manifest om = null;
		File tmpFile;
		File inputFile;

		inputFile = new File(manifestFilePath);
		if( !inputFile.exists()) {
			return false;
		}

		try {
			tmpFile = new File(updateJar.getParentFile(), "Mainfest.jar");
			if( !copyFileToTmp(updateJar, tmpFile)) {
				return false;
			}
			JarFile jar = new JarFile(tmpFile);
			// When appending, the file's headers are merged into the existing manifest and
			// same-named ones are replaced. Otherwise the file alone becomes the new manifest.
			if( appendFlag ) {
				om = jar.getManifest();
				om.read( new FileInputStream(manifestFilePath));
			}else{
				om = new Manifest(new FileInputStream(manifestFilePath));
			}

			JarOutputStream jos = new JarOutputStream(new FileOutputStream(updateJar), om);
 			BufferedOutputStream bos = new BufferedOutputStream(jos);
			Enumeration entries = jar.entries();
			int size_i;
			byte buffer[] = new byte[128];
			while(entries.hasMoreElements()) {
				JarEntry entry = (JarEntry)entries.nextElement();
				if( entry.getName().equals("META-INF/MANIFEST.MF")) {
					continue;
				}
				InputStream is = jar.getInputStream(entry);
				BufferedInputStream bis = new BufferedInputStream(is);

				jos.putNextEntry(entry);
				while((size_i = bis.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, size_i);
				}

				bos.flush();
				jos.closeEntry();
				bis.close();
				is.close();
			}
			bos.flush();
			bos.close();
			jar.close();
			if( !tmpFile.delete()) {
				System.out.println("tmpFile " + tmpFile + " delete Error");
				return false;
			}
		}catch (IOException e) {
			e.printStackTrace();
			System.out.println("app-updateHeaderByFile IOException");
			return false;
		}
		System.out.println("app-updateHeaderByFile Success");
		return true;
	}

	/**
	 * Both lists null or empty means nothing to change, so it returns true without touching the
	 * jar.
	 */
	private boolean updateHeaders(File updateJar, ArrayList modHeaders, ArrayList addHeaders) {
		String buff = null;
		StringBuffer updateHeaderBuff = null;
		ByteArrayInputStream headers = null;
		File tmpFile;
		Manifest om = null;
		Attributes at = null;

		if( (modHeaders == null || modHeaders.isEmpty()) && (addHeaders == null || addHeaders.isEmpty() )) {
			return true;
		}

		try {
			tmpFile = new File(updateJar.getParentFile(), "Mainfest.jar");
			if( !copyFileToTmp(updateJar, tmpFile)) {
				return false;
			}
			JarFile jar = new JarFile(tmpFile);
			om = jar.getManifest();
			// at is the manifest's live main attribute set, so values merged from -h tokens are
			// visible to the -ha lookups below.
			at = om.getMainAttributes();

			if( modHeaders != null && !modHeaders.isEmpty()) {
				updateHeaderBuff = new StringBuffer();
				Iterator iter = modHeaders.iterator();
				while(iter.hasNext()) {
					buff = (String) iter.next();
					// A token ending in ':' starts a new header and pushes the one being built
					// into the manifest. Other tokens are appended to the value with no space, so
					// [Xlet-Name:, Foo, Bar, Version:, 1] yields "Xlet-Name: FooBar" and "Version:
					// 1". Each read replaces any existing value of that name.
					if( buff.endsWith(":")) {
						if( updateHeaderBuff.length() > 0) {
							updateHeaderBuff.append(System.getProperty("line.separator"));
							headers = new ByteArrayInputStream(updateHeaderBuff.toString().getBytes());
							om.read(headers);
							updateHeaderBuff = new StringBuffer();
						}
						updateHeaderBuff.append(buff + " ");
					} else {
						updateHeaderBuff.append(buff);
					}
				}
				// The final header has no following name token to push it, so it is completed and
				// read here.
				updateHeaderBuff.append(System.getProperty("line.separator"));
				headers = new ByteArrayInputStream(updateHeaderBuff.toString().getBytes());
				om.read(headers);
			}
			// -ha tokens are grouped the same way, but the new text is added after the header's
			// current value instead of replacing it.
			if( addHeaders != null && !addHeaders.isEmpty()) {
				updateHeaderBuff = new StringBuffer();
				Iterator iter = addHeaders.iterator();
				while(iter.hasNext()) {
					buff = (String) iter.next();
					if( buff.endsWith(":")) {
						if( updateHeaderBuff.length() > 0) {
							updateHeaderBuff.append(System.getProperty("line.separator"));
							headers = new ByteArrayInputStream(updateHeaderBuff.toString().getBytes());
							om.read(headers);
							updateHeaderBuff = new StringBuffer();
						}
						updateHeaderBuff.append(buff + " ");
						// keep the existing value in front of the added one
						String attr  = at.getValue(new Attributes.Name(buff.substring(0,buff.length()-1)));
						if(attr != null && !"".equals(attr)) {
							updateHeaderBuff.append(attr + ",");
						}
					} else {
						updateHeaderBuff.append(buff);
					}
				}
				updateHeaderBuff.append(System.getProperty("line.separator"));
				headers = new ByteArrayInputStream(updateHeaderBuff.toString().getBytes());
				om.read(headers);
			}

			// The jar is rewritten from the temporary copy with the edited manifest, the same way
			// as in the other two update methods.
			JarOutputStream jos = new JarOutputStream(new FileOutputStream(updateJar), om);
 			BufferedOutputStream bos = new BufferedOutputStream(jos);
			Enumeration entries = jar.entries();
			int size_i;
			byte buffer[] = new byte[128];
			while(entries.hasMoreElements()) {
				JarEntry entry = (JarEntry)entries.nextElement();
				if( entry.getName().equals("META-INF/MANIFEST.MF")) {
					continue;
				}
				InputStream is = jar.getInputStream(entry);
				BufferedInputStream bis = new BufferedInputStream(is);

				jos.putNextEntry(entry);
				while((size_i = bis.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, size_i);
				}

				bos.flush();
				jos.closeEntry();
				bis.close();
				is.close();
			}
			bos.flush();
			bos.close();
			jar.close();
			if( !tmpFile.delete()) {
				System.out.println("tmpFile " + tmpFile + " delete Error");
				return false;
			}
		}
		catch(IOException ioe){
			ioe.printStackTrace();
			System.out.println("app-updateHeaders IOException");
			return false;
		}
		System.out.println("app-updateHeaders Success");
		return true;
	}
}
