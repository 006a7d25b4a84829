/*
 * Tests ShopManager purchases made through PaymentService's SMS flow. A paid item sends a text and
 * stays pending until the sent intent reports a result; only RESULT_OK grants the item, adds to
 * totalSpent and saves. Gift packs in category 2 are granted at once without sending a text. The
 * tests also cover refusals, failed sends, once-only items, reward thresholds and the saved files.
 */
package game.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import android.app.Activity;
import android.telephony.SmsManager;
import game.battle.GameMain;
import game.battle.GameTest;
import game.battle.Player;
import game.battle.PlayerData;
import game.battle.Wallet;
import org.robolectric.shadows.ShadowSmsManager;

public class ShopTest extends GameTest {

	private Player player;

	/**
	 * Shop, payment and player counters are static, so they are cleared here to keep one test's
	 * purchases from leaking into the next.
	 */
	@Before
	public void shop() {
		player = GameMain.player;
		for (boolean[] row : ShopManager.purchased)
			Arrays.fill(row, false);
		ShopManager.totalSpent = 0;
		PaymentService.reset();
		PlayerData.taskId = 0;
		Wallet.cultivation = 0;
	}

	private static ShadowSmsManager.TextSmsParams sms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** The SMS's sent result, as the phone would deliver it. */
	private void sent(int result) throws Exception {
		// Fires the sent PendingIntent with the given result code, then runs one frame so the game
		// can handle it.
		sms().getSentIntent().send(activity, result, null);
		frames(1);
	}

	private void buy(int category, int item) throws Exception {
		// A paid purchase returns statusBusy once its text has gone out; the grant only follows
		// the OK result.
		assertEquals(ShopManager.statusBusy, ShopManager.tryPurchase(category, item));
		sent(Activity.RESULT_OK);
	}

	@Test
	public void paidItemStaysUnpaidUntilTheSmsIsSent() throws Exception {
		ShopManager.tryPurchase(1, 0);
		assertEquals("127179", sms().getText());
		// Five frames pass with status still 50 and no silver, showing that nothing is granted
		// while the send is pending.
		frames(5);
		assertEquals(50, PaymentService.status);
		assertEquals(0, player.params[1]);
		// The OK result sets status back to 0, adds 5000 to params[1] and adds 2 to totalSpent.
		sent(Activity.RESULT_OK);
		assertEquals(0, PaymentService.status);
		assertEquals(5000, player.params[1]);
		assertEquals(2, ShopManager.totalSpent);
		assertEquals("购买银两成功", GameMain.message);
		assertFalse(GameMain.messagePending); // shown by command 3
	}

	@Test
	public void paidItemsGrantWhatTheySay() throws Exception {
		buy(0, 2);
		assertTrue(ShopManager.isPurchased(0, 2));
		buy(1, 1);
		// Item 1,1 sets the level to 11, so stats[2] becomes 200 + 11 * 20 = 420.
		assertEquals(11, player.getLevel());
		assertEquals(200 + 11 * 20, player.stats[2]);
		buy(1, 2);
		assertEquals(100, Wallet.cultivation);
		buy(1, 3);
		buy(1, 4);
		assertTrue(ShopManager.isPurchased(1, 3) && ShopManager.isPurchased(1, 4));

		// After death, flag 8192 is set; item 1,5 clears it, refills params[4] to params[5] and
		// params[2] to params[3], and sets items 2 and 5 to 3.
		player.die();
		frames(5);
		assertTrue(player.isFlagged(8192));
		buy(1, 5);
		assertFalse(player.isFlagged(8192));
		assertEquals(player.params[5], player.params[4]);
		assertEquals(player.params[3], player.params[2]);
		assertEquals(3, player.items[2]);
		assertEquals(3, player.items[5]);
		assertNull(game.battle.Effects.slots[8]);
		assertEquals("主角已复活", GameMain.message);

		// The 3 + 2 allocated points and 2 attribute points are set up so that item 1,6 can clear
		// them: cultivation goes from 100 to 105 and stats[6] drops by 4.
		PlayerData.allocatedPoints[0] = 3;
		PlayerData.allocatedPoints[2] = 2;
		Wallet.attributePoints[2] = 2;
		player.recalcAttributes();
		final int attack = player.stats[6];
		buy(1, 6);
		assertEquals(105, Wallet.cultivation);
		assertEquals(0, PlayerData.spentPoints());
		assertEquals(0, Wallet.attributePoints[2]);
		assertEquals(attack - 4, player.stats[6]);

		buy(1, 7);
		assertEquals(1, GameMain.flags[51]);
		assertTrue(ShopManager.hasBigGiftPurchased() && ShopManager.bonusUnlocked);
		final int silver = player.params[1];
		// Item 1,8 adds 10000 silver, raises items[5] from 3 to 8 and spreads 50 units over items
		// 6 to 21.
		buy(1, 8);
		assertEquals(silver + 10000, player.params[1]);
		assertEquals(3 + 5, player.items[5]);
		int materials = 0;
		for (int i = 6; i <= 21; i++)
			materials += player.items[i];
		assertEquals(50, materials);
		// The nine paid buys in order cost 2, 4, 2, 2, 2, 2, 2, 5 and 5, a total of 26.
		assertEquals(2 + 4 + 2 + 2 + 2 + 2 + 2 + 5 + 5, ShopManager.totalSpent);
	}

	@Test
	public void shopRules() throws Exception {
		player.levelUp(98); // the top level refuses 10 more
		// The refusal returns before anything is sent, so status stays 0.
		assertEquals(ShopManager.statusMaxLevel, ShopManager.tryPurchase(1, 1));
		assertEquals("等级已满", GameMain.message);
		assertEquals(0, PaymentService.status);

		GameMain.setScreen((byte) 17); // a failed SMS: idle, nothing granted, the battle again for item 7
		ShopManager.tryPurchase(1, 7);
		sent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals(0, PaymentService.status);
		// For item 7, a failed send returns the game to screen 4 and records neither the gift nor
		// any spending.
		assertEquals(4, GameMain.screen);
		assertFalse(ShopManager.hasBigGiftPurchased());
		assertEquals(0, ShopManager.totalSpent);
		GameMain.setScreen((byte) 17); // other items stay in the shop, but for tasks 111 and 120
		ShopManager.tryPurchase(1, 0);
		sent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		// For item 0 with taskId 0, the failure leaves the game on screen 17; with taskId 111 it
		// goes to screen 4.
		assertEquals(17, GameMain.screen);
		PlayerData.taskId = 111;
		ShopManager.tryPurchase(1, 0);
		sent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals(4, GameMain.screen);

		buy(1, 0); // repeatable
		buy(1, 0);
		assertEquals(10000, player.params[1]);
		buy(1, 3); // once: a second one sends nothing and waits
		final ShadowSmsManager.TextSmsParams last = sms();
		ShopManager.tryPurchase(1, 3);
		frames(1);
		// The second buy of a once-only item sends no new text, yet status holds at 50 until
		// resetPurchases returns it to 0.
		assertEquals(last, sms());
		assertEquals(50, PaymentService.status);
		ShopManager.resetPurchases();
		assertEquals(0, PaymentService.status);

		ShopManager.totalSpent = 6; // reward thresholds: 4, 6, 10, 14, 20
		ShopManager.updateRewardState();
		// With 6 spent and no gift claimed, rewardIndex is 0; claiming gift 0 moves it to 1, and
		// claiming gift 1 clears rewardReady and sets giftIndex to -1.
		assertEquals(0, ShopManager.rewardIndex);
		ShopManager.purchased[2][0] = true;
		ShopManager.updateRewardState();
		assertEquals(1, ShopManager.rewardIndex);
		assertEquals(1, PlayerData.giftIndex);
		ShopManager.purchased[2][1] = true;
		ShopManager.updateRewardState();
		assertFalse(ShopManager.rewardReady);
		assertEquals(-1, PlayerData.giftIndex);
	}

	@Test
	public void giftPacksAreClaimedOnceForFree() throws Exception {
		final ShadowSmsManager.TextSmsParams last = sms();
		// Gift 2,0 is granted within one frame: 500 silver, 5 each of items 0 and 3, and a
		// floating text, with no new text sent.
		ShopManager.tryPurchase(2, 0);
		frames(1);
		assertEquals(500, player.params[1]);
		assertEquals(5, player.items[0]);
		assertEquals(5, player.items[3]);
		assertFalse(GameMain.floatingTexts.isEmpty());
		assertTrue(ShopManager.isPurchased(2, 0));
		assertEquals(last, sms());
		// A second claim grants nothing and leaves status at 50 until resetPurchases runs.
		ShopManager.tryPurchase(2, 0);
		frames(1);
		assertEquals(500, player.params[1]);
		assertEquals(50, PaymentService.status);
		ShopManager.resetPurchases();

		ShopManager.tryPurchase(2, 1);
		frames(1);
		int materials = 0;
		for (int i = 6; i <= 21; i++)
			materials += player.items[i];
		assertEquals(20, materials);
		// Pack 4 puts equipment id 35 in slot 3 and selects that slot.
		ShopManager.tryPurchase(2, 4);
		frames(1);
		assertEquals(35, player.equipment[3].id);
		assertEquals(3, player.equippedSlot);
	}

	@Test
	public void purchasesAreSaved() throws Exception {
		buy(1, 3);
		DataInputStream in = new DataInputStream(activity.openFileInput("RMS_SJF_SMS"));
		assertEquals(2, in.readInt());
		for (int i = 0; i < 5 + 3; i++)
			assertEquals(i == 5 + 3, in.readBoolean());
		in.close();
		buy(1, 0);
		in = new DataInputStream(activity.openFileInput("RMS_SJL_ROL_HD2"));
		// After item 1,0 the second file holds 1 and then 5000, the silver just granted.
		assertEquals(1, in.readInt());
		assertEquals(5000, in.readInt());
		in.close();
	}
}
