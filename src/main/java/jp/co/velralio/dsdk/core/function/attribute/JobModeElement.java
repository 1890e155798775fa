package jp.co.velralio.dsdk.core.function.attribute;

import java.io.FileWriter;
import java.io.IOException;

/**
 *
 * Interface for attributes that are written to a job mode file.
 *
 */
public interface JobModeElement {

	/**
	 *	Method for putting job mode information to a file as a text.
	 *	@param fw used for writing a job mode file. 
	 *	@exception IOException Throws when job mode operation failed.
	 */
	public void put(FileWriter fw) throws IOException;

	/**
	 *	Method for created event.
	 */
	public void create();
}
