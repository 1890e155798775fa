/*
 * Checks the two ScanOrgSizeMix constants: each writes its own job mode line through put, each has
 * a fixed toString name, and a serialisation round trip gives back the constant itself.
 */
package jp.co.velralio.dsdk.function.scan.attribute.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScanOrgSizeMixTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void putWritesJobModeLines() throws Exception {
		File file = tmp.newFile("jobmode.txt");
		FileWriter fw = new FileWriter(file);
		// Both calls share one writer, so the lines appear in call order, each padded to the same
		// column before TRUE or FALSE and ended with a newline.
		ScanOrgSizeMix.ORG_SIZE_MIX_SET.put(fw);
		ScanOrgSizeMix.ORG_SIZE_MIX_RESET.put(fw);
		fw.close();
		assertEquals("JOBMODE_FORGSIZEMIX                  TRUE\n"
				+ "JOBMODE_FORGSIZEMIX                  FALSE\n",
				new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void enumerationNamesAndDeserialisesToSameInstance() throws Exception {
		assertEquals("org_size_mix_set", ScanOrgSizeMix.ORG_SIZE_MIX_SET.toString());
		assertEquals("org_size_mix_reset", ScanOrgSizeMix.ORG_SIZE_MIX_RESET.toString());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(ScanOrgSizeMix.ORG_SIZE_MIX_SET);
		out.close();
		// assertSame rather than assertEquals, since deserialising must resolve to the existing
		// constant, not to a new copy.
		Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertSame(ScanOrgSizeMix.ORG_SIZE_MIX_SET, back);
	}
}
