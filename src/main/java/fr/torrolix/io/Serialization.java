package fr.torrolix.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import biz.source_code.base64Coder.Base64Coder;

/**
 * Static helpers that turn Serializable objects into Base64 text or files and back.
 */
public class Serialization {

	/**
	 * convert a Base64 string back to its object form
	 * @param s
	 * @return Object
	 */
	public static final Object fromString( String s ) {
		byte[] data = Base64Coder.decode( s );
		ObjectInputStream ois = null;
		Object ot = null;
		try {
			ois = new ObjectInputStream(
					new ByteArrayInputStream(  data ) );
			ot = ois.readObject();
		} catch( StreamCorruptedException e ) {
			e.printStackTrace();
		} catch( IOException e ) {
			e.printStackTrace();
		} 
		catch( ClassNotFoundException e ) {
			e.printStackTrace();
		}
		finally {
			try {
				ois.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Any read or class-lookup failure is only printed and leaves null, so callers cannot tell
		// a failed read from a stored null.
		return ot;
	}

	/** convert an object to a Base64 string.
	 * @param o
	 * @return String
	 */
	public static final String toString( Serializable o ) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream( baos );
			oos.writeObject( o );
		}
		catch( IOException e ) {
			// a part of the object that can't be written leaves no string
			e.printStackTrace();
			return null;
		} 
		finally{
			try {
				oos.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Encoding comes after the stream is closed, because close flushes the object stream's
		// buffered bytes into baos; encoding earlier could drop the tail.
		return new String( Base64Coder.encode(baos.toByteArray()) );
	}

	/**
	 * serialize an object into a file
	 * @param filename name of the file that will contain the object
	 * @param object Serializable object
	 * @return true if object well saved
	 */
	public static final boolean objectToFile( String filename, Serializable object ) {
		// The String overloads only wrap the name in a File and share the File path.
		return objectToFile( new File(filename), object );
	}

	/**
	 * serialize an object into a file
	 * @param file file that will contain the object
	 * @param object Serializable object
	 * @return true if object well saved
	 */
	public static final boolean objectToFile( File file, Serializable object ) {
		return FileUtils.objectToFile(file, object);
	}


	/**
	 * retrieve the object from a serialized file
	 * @param filename name of the file containing the object
	 * @return Serializable
	 */
	public static final Serializable fileToObject( String filename ) {
		return fileToObject( new File(filename) );
	}

	/**
	 * retrieve the object from a serialized file
	 * @param file the file containing the object
	 * @return Serializable
	 */
	public static final Serializable fileToObject( File file ) {		
		return FileUtils.fileToObject(file);
	}
}
