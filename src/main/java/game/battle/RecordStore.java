/*
 * Serialises game state with DataOutputStream into a buffer the caller passes in, then copies that
 * buffer into a private file named after the record, replacing any earlier file. The purchase
 * record writes the spent total and then every purchased flag, row by row. Any other name writes
 * the player's first six params, the cultivation points and the item counts.
 */
package game.battle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.content.Context;
import game.shop.ShopManager;
import yc.gjxlqy.appsms.GameActivity;

/** Records in the app's own storage, one file a name. */
public final class RecordStore {

	public static final ByteArrayOutputStream data = new ByteArrayOutputStream();

	/** Writes the record's current state into buf and its file: the purchases for RMS_SJF_SMS, else the player. */
	public static void save(String name, ByteArrayOutputStream buf) {
		// Reset first so that buf holds only this save; it stays filled afterwards for the caller.
		buf.reset();
		final DataOutputStream out = new DataOutputStream(buf);
		try {
			if (name.equals("RMS_SJF_SMS")) {
				out.writeInt(ShopManager.totalSpent);
				for (boolean[] row : ShopManager.purchased)
					for (boolean b : row)
						out.writeBoolean(b);
			}
			else {
				for (int i = 0; i < 6; i++)
					out.writeInt(GameMain.player.params[i]);
				out.writeInt(Wallet.cultivation);
				for (int n : GameMain.player.items)
					out.writeInt(n);
			}
			// GameActivity.instance must already be set, which onCreate does before the view is
			// built.
			final OutputStream file = GameActivity.instance.openFileOutput(name, Context.MODE_PRIVATE);
			buf.writeTo(file);
			file.close();
		} catch (IOException e) {
			// Failures are only printed; the caller gets no signal.
			System.out.println(">>ERROR: " + name + " " + e);
		}
	}
}
