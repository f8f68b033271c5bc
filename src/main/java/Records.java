/*
 * Keeps one best name and score in the record store named records, encoded as a UTF string
 * followed by an int. Load fills the public fields that the menu reads, and save either writes a
 * first record or overwrites an existing one.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class Records {

		/**
		 * Reads the best name and score from record 1; with no record yet they are "" and 0.
		 */
		public void load () {
			bestName = "";
			bestScore = 0;
			try {
				RecordStore store = RecordStore.openRecordStore ("records", true);
				if (store.getNumRecords () > 0) {
					DataInputStream in = new DataInputStream (new ByteArrayInputStream (store.getRecord (1)));
					bestName = in.readUTF ();
					bestScore = in.readInt ();
				}
				store.closeRecordStore ();
			}
			catch (Exception e) {
				System.out.println ("Records error");
			}
		}

		public void save (String name, int id, int score) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
				DataOutputStream out = new DataOutputStream (bytes);
				out.writeUTF (name);
				out.writeInt (score);
				byte [] data = bytes.toByteArray ();
				RecordStore store = RecordStore.openRecordStore ("records", true);
				// A new store's first record gets id 1, the one load reads; otherwise the record
				// with the given id is replaced in place.
				if (store.getNumRecords () == 0)
					store.addRecord (data, 0, data.length);
				else
					store.setRecord (id, data, 0, data.length);
				store.closeRecordStore ();
			}
			catch (Exception e) {
				System.out.println ("Records error");
			}
		}

		public String bestName = "";
		public int bestScore = 0;
	}
