/*
 * Keeps the game's progress in a single 12-byte record in the record store named temp. The record
 * holds five high scores as two little-endian bytes each, then one byte of coins and one of level.
 * hasSave opens the store to see whether any record exists, save sorts the game's values and
 * writes them, and load copies them back into the game object. Each method opens the store into
 * the shared store field and, on its normal path, closes it again.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveManager
{
	GameMain game;
	 
	RecordStore store = null;	
	byte[] data;

	public SaveManager(GameMain mainGame)
	{
		this.game = mainGame;
	}
	
	public final boolean hasSave()
	{
		boolean haveSave = false;
		
		try
		{
			this.store = RecordStore.openRecordStore("temp", true);
			RecordEnumeration re = this.store.enumerateRecords(null, null, false);
			
			if (re.hasNextElement() == true)
			{
				haveSave = true;
			}
			else
			{
				haveSave = false;
			}
			
			re.destroy();
			this.closeStore();
		}
		catch (RecordStoreException rse)
		{
			
		}
		
		return haveSave;
	}
	
	public final void save()
	{
		this.data = new byte[12];
		
		System.out.println("SSSSSSSSSSSSSSSSSSSSSSS");
		
		// Sort high scores
		try
		{
			// Five passes of adjacent swaps from the end sort the five scores into descending
			// order in place, so the game's own array is reordered too. For example, 3, 9, 1, 9, 5
			// becomes 9, 9, 5, 3, 1.
			for (int pass = 0; pass < 5; pass++)
			{
				for (int i = 4; i > 0; i--)
				{
					if (this.game.highScores[i] > this.game.highScores[i - 1])
					{
						int temp = this.game.highScores[i - 1];
						this.game.highScores[i - 1] = this.game.highScores[i];
						this.game.highScores[i] = temp;
					}
				}
			}
		
			// Write high scores
			for (int i = 0; i < 5; i++)
			{	
				// Only the low 16 bits of each score are kept, low byte first: 4660 is written as
				// 0x34 then 0x12.
				this.data[i * 2] = (byte) (this.game.highScores[i] & 0xff);
	    		this.data[i * 2 + 1] = (byte) ((this.game.highScores[i] >> 8) & 0xff);
			}
			
			// Write coins
			data[10] = (byte) (this.game.coins & 0xff);
			
			// Write last level
			data[11] = (byte) (this.game.level & 0xff);
			
			// hasSave leaves the store closed, which deleting it needs. Deleting and recreating
			// the store leaves the new record as the only one.
			if (hasSave())
			{
				deleteStore();
				
				store = RecordStore.openRecordStore("temp", true);
				store.addRecord(data, 0, data.length);
				closeStore();
			}
			else
			{
				store = RecordStore.openRecordStore("temp", true);
			    store.addRecord(data, 0, data.length);
			    closeStore();
			}
			
			data = null;
		}
		catch (NullPointerException npe)
		{
			
		}
		catch (RecordStoreException rse)
		{
			
		}
	}
	
	public final void load()
	{
		try
		{
			this.store = RecordStore.openRecordStore("temp", true);
			data = new byte[12];
			RecordEnumeration re = this.store.enumerateRecords(null, null, false);
			// With no record this throws, the catch closes the store, and the game fields keep
			// their values.
			int id = re.nextRecordId();
			data = store.getRecord(id);
			re.destroy();
			
			// Read high scores
			for (int i = 0; i < 5; i++)
			{
				// Rebuilds each score from its two bytes without sign extension, so stored values
				// read back as 0 to 65535.
				game.highScores[i] = (data[i * 2 + 1] << 8 & 0xff00) + (data[i * 2] & 0xff);
			}
			
			// Read coins
			this.game.coins = data[10] & 0xff;
			
			// Read level
			this.game.level = data[11] & 0xff;
			
			data = null;
			this.closeStore();
		}
		catch (RecordStoreException rse)
		{
			this.closeStore();
		}	
	}
	
	private static void deleteStore()
	{
		try
		{
			RecordStore.deleteRecordStore("temp");
		}
		catch (RecordStoreException rse)
		{
			System.err.println(rse.getMessage());
		}
	}

    private void closeStore()
    {
    	try
    	{
    		if (store != null)
    		{
    			store.closeRecordStore();
    		}
    	}
    	catch (RecordStoreException rse)
    	{

    	}
    }
}
