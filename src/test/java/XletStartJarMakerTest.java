/*
 * Tests XletStartJarMaker.main by running it with command-line flags against a fresh temporary
 * folder and reading back the main attributes of the xletStart.jar it writes there. Answers to its
 * prompts are fed through a replaced System.in, which is put back after each test. The flags
 * covered are -p for the product id (asked for when absent), -d for the output folder, -f to
 * overwrite without asking, -m and -ma to replace or merge the manifest from a file, and -h and
 * -ha to set or append headers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XletStartJarMakerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Captured when the test instance is built, before any test swaps System.in, so restoreStdin
	 * can put the real stream back.
	 */
	private final InputStream stdin = System.in;

	@After
	public void restoreStdin() {
		System.setIn(stdin);
	}

	private String dir() {
		return tmp.getRoot().getPath();
	}

	private File jar() {
		return new File(tmp.getRoot(), "xletStart.jar");
	}

	/**
	 * Closes the jar in finally so the file is not held open while a later run in the same test
	 * overwrites it.
	 */
	private Attributes manifest() throws Exception {
		JarFile jar = new JarFile(jar());
		try {
			return jar.getManifest().getMainAttributes();
		} finally {
			jar.close();
		}
	}

	/**
	 * These bytes are all main can read from standard input; for example "N\n" answers the
	 * overwrite prompt with no.
	 */
	private void typed(String input) {
		System.setIn(new ByteArrayInputStream(input.getBytes()));
	}

	private File file(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		FileWriter fw = new FileWriter(f);
		fw.write(text);
		fw.close();
		return f;
	}

	@Test
	public void productIdIsWrittenIntoJarInOutputDir() throws Exception {
		XletStartJarMaker.main(new String[] { "-p", "ID1", "-d", dir() });
		Attributes at = manifest();
		assertEquals("ID1", at.getValue("Product-ID"));
		assertEquals("1.0", at.getValue("Manifest-Version"));
	}

	@Test
	public void productIdIsAskedForWithoutP() throws Exception {
		typed("TYPED\n");
		XletStartJarMaker.main(new String[] { "-d", dir() });
		assertEquals("TYPED", manifest().getValue("Product-ID"));
	}

	/**
	 * The first run writes OLD, typing N keeps it, typing Y replaces it with NEW, and -f replaces
	 * it again with no input typed.
	 */
	@Test
	public void existingJarIsOverwrittenOnlyOnYOrF() throws Exception {
		XletStartJarMaker.main(new String[] { "-p", "OLD", "-d", dir() });
		typed("N\n");
		XletStartJarMaker.main(new String[] { "-p", "NEW", "-d", dir() });
		assertEquals("OLD", manifest().getValue("Product-ID"));
		typed("Y\n");
		XletStartJarMaker.main(new String[] { "-p", "NEW", "-d", dir() });
		assertEquals("NEW", manifest().getValue("Product-ID"));
		XletStartJarMaker.main(new String[] { "-p", "FORCED", "-d", dir(), "-f" });
		assertEquals("FORCED", manifest().getValue("Product-ID"));
	}

	@Test
	public void manifestFileReplacesManifestAndMissingFileMakesNoJar() throws Exception {
		// A manifest path that does not exist must leave no jar at all, not a jar with the default
		// manifest.
		XletStartJarMaker.main(new String[] { "-p", "ID1", "-d", dir(), "-m", new File(tmp.getRoot(), "none.mf").getPath() });
		assertFalse(jar().exists());

		// With -m the file's Manifest-Version 2.0 wins over the default 1.0, while the Product-ID
		// from -p is still added.
		File mf = file("m.mf", "Manifest-Version: 2.0\nXlet-Name: FromFile\n");
		XletStartJarMaker.main(new String[] { "-p", "ID1", "-d", dir(), "-m", mf.getPath() });
		Attributes at = manifest();
		assertEquals("2.0", at.getValue("Manifest-Version"));
		assertEquals("FromFile", at.getValue("Xlet-Name"));
		assertEquals("ID1", at.getValue("Product-ID"));
	}

	@Test
	public void manifestFileIsMergedWithMa() throws Exception {
		File mf = file("m.mf", "Xlet-Name: FromFile\n");
		// With -ma the file's headers join the default manifest, so Manifest-Version stays 1.0.
		XletStartJarMaker.main(new String[] { "-p", "ID1", "-d", dir(), "-ma", mf.getPath() });
		Attributes at = manifest();
		assertEquals("FromFile", at.getValue("Xlet-Name"));
		assertEquals("1.0", at.getValue("Manifest-Version"));
		assertEquals("ID1", at.getValue("Product-ID"));
	}

	@Test
	public void headersAreSetWithH() throws Exception {
		// Values after -h come in pairs: a header name with its trailing colon, then the value.
		XletStartJarMaker.main(new String[] { "-p", "ID1", "-d", dir(), "-h", "Xlet-Name:", "A", "Xlet-Version:", "2" });
		Attributes at = manifest();
		assertEquals("A", at.getValue("Xlet-Name"));
		assertEquals("2", at.getValue("Xlet-Version"));
	}

	@Test
	public void headersAreAddedAfterExistingValueWithHa() throws Exception {
		// For a header already set, -ha appends after a comma, so A then B gives "A,B";
		// Xlet-Other, not yet set, just gets C.
		XletStartJarMaker.main(new String[] { "-p", "ID1", "-d", dir(), "-h", "Xlet-Name:", "A", "-ha", "Xlet-Name:", "B", "Xlet-Other:", "C" });
		Attributes at = manifest();
		assertEquals("A,B", at.getValue("Xlet-Name"));
		assertEquals("C", at.getValue("Xlet-Other"));
		assertEquals("ID1", at.getValue("Product-ID"));
	}
}
