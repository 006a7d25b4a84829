/*
 * Runs the in-game shop and applies the rewards for each purchase. tryPurchase records the chosen
 * category and item and moves PaymentService.status from 0 to 50. It then either confirms a free
 * gift pack at once (status 100) or sends an SMS payment request. handlePurchaseResult is polled
 * afterwards: on status 100 it grants the item, marks one-time items as bought, adds the price to
 * totalSpent, recomputes the claimable spending gift and saves records; on -1 it resets the status
 * and may return to screen 4. Every table is indexed [category][item] across three categories:
 * five spirits, nine consumables and five gift packs.
 */
package game.shop;

import yc.battle.CommandQueue;
import game.battle.Destructible;
import game.battle.FloatingText;
import game.battle.GameMain;
import game.battle.GameObject;
import game.battle.ItemTemplate;
import game.battle.PlayerData;
import game.battle.ProgressReset;
import game.battle.RandomUtil;
import game.battle.RecordStore;
import game.battle.TableData;
import game.battle.Tower;
import game.battle.Wallet;
import game.battle.Effects;
import yc.gjxlqy.appsms.GameActivity;

public final class ShopManager {
    
    
    /**
     * Category of the purchase in flight, written by tryPurchase and read back by
     * handlePurchaseResult; it stays -1 until the first purchase starts.
     */
    public static int selectedCategory = -1;
    
    public static int selectedItem = -1;
    
    /**
     * Confirmation prompts indexed like itemNames; the gift row pairs with spendThresholds rather
     * than with a price.
     */
    public static final String confirmTexts[][] = {
        {
            "是否购买仙灵紫霞，拥有强大的雷属性攻击技能。仅需2元",
            "是否购买仙灵芳\u5cba，拥有强大的风属性攻击技能。仅需2元",
            "是否购买仙灵水心，拥有强大的水属性攻击技能。仅需2元",
            "是否购买仙灵火萤，拥有强大的火属性攻击技能。仅需2元",
            "是否购买仙灵玉蓝，拥有强大的土属性攻击技能。仅需2元",
        },
        
        {
            "银两不足？购买银两立即获得5000银两，让你瞬间摆脱烦恼，仅需2元",
            "你是否还在为级别太低而烦恼，购买快速升级即可立即连升10级，仅需4元",
            "修为值不够？购买修为值+100立即获得100点修为，让你随意分配属性轻松虐杀敌人，仅需2元",
            "人物升级后可获的双倍技能点，再也不用担心技能点不足无法开启强力技能的烦恼，仅需2元",
            "购买活力恢复，生命和法力的恢复速度翻倍，让您畅爽游戏！仅需2元",
            "您已死亡，是否心有不甘？立即复活主角，继续战斗！并可获得千年王参，九叶灵芝各三只，仅需2元",
            "是否确定重置修为点，仅需2元",
            "购买大礼包,获得10000银两，随机素材x50，千年人参x5，九叶灵芝x5，仅需5元!",
            "购买大礼包,获得10000银两，随机素材x50，千年人参x5，九叶灵芝x5，仅需5元!",
        },
        
        {
            "激活正版即领取  ",
            "消费满6元即可领取 ",
            "消费满10元即可领取 ",
            "消费满14元即可领取 ",
            "消费满20元即可领取 ",
        },
    };
    
    /**
     * Cumulative totalSpent needed to claim each gift pack, by the same index as category 2; for
     * example, totalSpent 10 meets the thresholds of gifts 0, 1 and 2.
     */
    public static int[] spendThresholds = {
        4, 6, 10, 14, 20
    };

    
    /**
     * Contents of each gift pack, as {type, id, count} rows passed to grantReward: type 0 with id
     * 23 gives silver, id 22 gives that many random materials, any other id gives an item, and
     * type 1 gives equipment.
     */
    public static short[][][] itemEffects = {
        {
            {0, 23, 500},
            {0, 0, 5},
            {0, 3, 5},
        },
        
        {
            {0, 23, 1000},
            {0, 22, 20},
            {0, 0, 10},
            {0, 3, 10},
        },
        
        {
            {0, 23, 1500},
            {0, 22, 40},
            {0, 1, 10},
            {0, 4, 10},
        },
        
        {
            {0, 23, 2000},
            {0, 22, 60},
            {0, 2, 10},
            {0, 5, 10},
        },
        
        {
            {0, 23, 3000},
            {0, 22, 80},
            {1,  5, 1},
            {1,  15, 1},
            {1,  25, 1},
            {1,  35, 1},
        },
    };

    public static final String[][] itemNames = {
        {"仙灵紫霞", "仙灵芳\u5cba", "仙灵水心", "仙灵火萤", "仙灵玉蓝"},
        {"购买银两", "一键升级（10级）", "修为值+100", "双倍技能点", "活力恢复", "死亡复活","重置修为", "购买大礼包", "购买大礼包"},
        {"正版礼包", "黄金礼包", "白金礼包", "钻石礼包", "王者礼包"}
    };

    public static final String[][] purchaseMessages = {
        {"仙灵紫霞购买成功", "仙灵芳\u5cba购买成功", "仙灵水心购买成功", "仙灵火萤购买成功", "仙灵玉蓝购买成功"},
        {"购买银两成功", "快速升级成功", "修为值+100", "开启双倍技能点","开启活力恢复" , "主角已复活","重置修为点成功！","购买大礼包成功","购买大礼包成功"},
        {"正版礼包领取成功", "黄金礼包领取成功", "白金礼包领取成功", "钻石礼包领取成功", "王者礼包领取成功"}
    };

    /**
     * After a successful purchase, an entry marked false is recorded in purchased, and tryPurchase
     * then sends no further payment request for that item.
     */
    public static final boolean[][] repeatable = {
        {
            false,
            false,
            false,
            false,
            false
        },
        
        {
            true,true,true,false,false , true ,true,true,true,
        },
        
        {
            false,
            false,
            false,
            false,
            false
        }
    };
    
    /**
     * Row lengths match the itemNames rows; the category 2 flags also decide which gifts
     * updateRewardState still offers.
     */
    public static boolean[][] purchased = {
        new boolean[5],
        new boolean[9],
        new boolean[5]
    };
    /**
     * Added to totalSpent on each success; gift packs add 0, so claiming one never unlocks
     * another.
     */
    public static final int[][] prices = {
        {2, 2, 2, 2, 2},
        {2, 4, 2, 2, 2, 2,2,5,5},
        {0,0,0,0,0}
    };

    
    public static int statusSuccess = 1;
    
    /**
     * Returned by tryPurchase whenever the level check passes, because the outcome only arrives
     * later through handlePurchaseResult.
     */
    public static int statusBusy = 2;
    
    public static int statusMaxLevel = 3;

    /**
     * Payment codes sent by tryPurchase for each item; the gift row is empty because category 2
     * never sends an SMS.
     */
    private static final String[][] smsCodes = {
        {"127178", "127178", "127178", "127178", "127178"},
        
        {"127179", "150452", "127181", "127182", "127183", "127185","127184","127186","127186"},
        
        {}
    };

    
    /**
     * Running sum of the prices of successful purchases, compared against spendThresholds.
     */
    public static int totalSpent;
    
    
    /**
     * Set by updateRewardState when some unclaimed gift pack is affordable, with rewardIndex
     * naming the first such gift.
     */
    public static boolean rewardReady;
    
    public static int rewardIndex;
    
    /**
     * Set only by the big gift pack, item 7 of category 1.
     */
    public static boolean bonusUnlocked = false;


    /**
     * Starts a purchase and returns at once; the result is applied later by handlePurchaseResult,
     * so callers must keep polling that method. Fast level-up (category 1, item 1) is refused with
     * statusMaxLevel when the player is already at maximum level.
     */
    public static int tryPurchase(int category, int item) {
        if (category == 1 && item == 1 && GameMain.player.isMaxLevel()) {
            GameMain.showMessage("等级已满");
            return statusMaxLevel;
        }
        
        // Only an idle payment service (status 0) accepts a new request; otherwise nothing changes
        // and the call still reports busy. Status 50 marks the request as pending until the
        // service reports 100 or -1.
        if (PaymentService.status == 0) {
            PaymentService.status = 50;
            selectedCategory = category;
            selectedItem = item;
            if (selectedCategory==2){
            	// gift packs cost nothing, so they are confirmed at once
            	if (!purchased[category][item]) {
            		PaymentService.status = 100;
            	}
            }else{
	            if (!purchased[category][item]) {
                    PaymentService.sendSms(GameActivity.instance, smsCodes[category][item]);
	            }
            }
        }
        
        return statusBusy;
    }


    /**
     * Meant to be called repeatedly; it acts only when the payment status is 100 (success) or -1
     * (failure), and resets it to 0 in both cases so the next tryPurchase can run.
     */
    public static void handlePurchaseResult() {
        if (PaymentService.getStatus() == 100) {
            PaymentService.status = 0;
            int category = selectedCategory;
            int item = selectedItem;
            
            // Gift packs grant every {type, id, count} row from itemEffects for that pack.
            if (category == 2) {
                for (int i = 0; i < itemEffects[item].length; i++) {
                    grantReward(itemEffects[item][i][0],itemEffects[item][i][1],itemEffects[item][i][2]);
                }
            }

            
            
            if (category == 1) {
                if (item == 0) {
                	grantSilver(5000);
                    // During tasks 111 and 120, a completed purchase sends the game back to screen
                    // 4.
                    if (PlayerData.taskId == 111) {
                    	GameMain.setScreen((byte) 4);
    				}
                }
                if (item == 1) {
    				GameMain.player.levelUp(10);
                    if (PlayerData.taskId == 120) {
                    	GameMain.setScreen((byte) 4);
    				}
                }
                
                if (item == 2) {
    				Wallet.cultivation+=100;
                }
                
                // Items 3 and 4 take effect only through these flags, which
                // hasDoubleSkillPointsPurchased and hasFastRecoveryPurchased read.
                if (item == 3) {
                    purchased[1][3] = true;
                }   
                if (item == 4) {
                    purchased[1][4] = true;
                } 

                // Revive: after ProgressReset.run, it clears player flag bits 13 and 14, copies
                // params[5] into params[4] and params[3] into params[2], sets action 17, returns
                // to screen 4, and gives three each of items 2 and 5.
                if (item == 5) {
                	ProgressReset.run();
                	 GameMain.player.clearFlag(1 << 14);
       			     GameMain.player.clearFlag(1 << 13);
                     GameMain.player.params[4] = GameMain.player.params[5];
                	 GameMain.player.params[2] = GameMain.player.params[3];
                     GameMain.player.setAction((short) 17);
                     GameMain.setScreen((byte) 4);
                     
                     grantItem((short)2,3);
                     grantItem((short)5,3);
                     Effects.clear();
                }
                
                if (item == 6) {
					// Refunds every spent point into cultivation and then zeroes both point
					// arrays, so the player can reallocate from scratch.
					Wallet.cultivation+=PlayerData.spentPoints();
					for (int m = 0; m < Wallet.attributePoints.length; ++m) {
	                    Wallet.attributePoints[m] = 0;
	                    PlayerData.allocatedPoints[m] = 0;
	                }
					PlayerData.allocatedPoints= new int[6];
					PlayerData.allocatedCount = 0;
					GameMain.player.recalcAttributes();
                }
                
                if (item == 7) {
                    purchased[1][7] = true;
                    
                    
                    GameMain.flags[51] = 1;
                    bonusUnlocked = true;
                    GameMain.setScreen((byte)4);
                }
                
                if (item ==8) {
    				grantSilver(10000);
                    grantReward((short)0,(short)22,50);
                    grantReward((short)0,(short)2,5);
                    grantReward((short)0,(short)5,5);
					GameMain.setScreen((byte) 4);
                }
            }
            // Repeatable items such as silver never set their flag, so they can be bought any
            // number of times.
            if (!repeatable[category][item]) {
                purchased[category][item] = true;
            }
            totalSpent += prices[category][item];
            GameMain.message = purchaseMessages[category][item];
            
            // Revive shows its message immediately; every other purchase leaves the message
            // pending for later display.
            if (item == 5 && category == 1) {
            	GameMain.showMessage(GameMain.message);
            }else{
            	GameMain.messagePending = true;
			}


            // Recomputed after totalSpent grows, so a newly reached threshold offers its gift
            // pack.
            updateRewardState();
            
            CommandQueue.sendCommand((byte) 8);
            CommandQueue.sendCommand((byte) 3);
            RecordStore.save("RMS_SJF_SMS", RecordStore.data);
            // A revive saves only the purchase record, while every other purchase also saves the
            // role record.
            if (item != 5 || category !=1) {
                RecordStore.save("RMS_SJL_ROL_HD2", RecordStore.data);
            }
		}
        // On failure nothing is granted; the big gift packs, and the task 111/120 purchases made
        // from screen 17, still return to screen 4.
        if (PaymentService.getStatus() == -1) {
            PaymentService.status = 0;   
        	if (selectedItem==7&&selectedCategory == 1) {
				GameMain.setScreen((byte) 4);
			}  
        	if (selectedItem==8&&selectedCategory == 1) {
				GameMain.setScreen((byte) 4);
			}
        	if (GameMain.screen==17&&(PlayerData.taskId == 111||PlayerData.taskId == 120)) {
        		GameMain.setScreen((byte) 4);
			}
        }
    }

    
    /**
     * Silver is delivered by building a Tower instance from its template, with params[15] holding
     * the amount and params[14] set to 0, then applying it to the player. If the template is not a
     * Tower, an error is printed and nothing is granted.
     */
    public static void grantSilver(int amount) {
        GameObject template = GameMain.findTemplate(Destructible.towerTemplateId);
        if( template instanceof Tower )
		{
            Tower tower = (Tower) GameMain.createInstance(template, false);
            if( tower != null ){
            	tower.params[15] = amount;
            	tower.params[14] = 0;
            
            	tower.applyTo(GameMain.player);
            }
            
		}else
		{
			System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
		}
    }
    
    /**
     * Adds number copies of item id to heroes[0] and shows a floating text on a drop instance; any
     * exception is caught and printed, so a failure here grants nothing without stopping the
     * caller.
     */
    private static void grantItem(short id,int number) 
    {
    	GameObject template = GameMain.findTemplate(Destructible.dropTemplateId);
        if( template instanceof Destructible)
		{
            Destructible drop = (Destructible) GameMain.createInstance(template, false);
            if (drop != null) {
	            try {
	                // The drop's shortParams[7] is 70 plus the first column of the item's
	                // itemTable row.
	                drop.shortParams[7] = (short)(70+TableData.itemTable[id][0]);
	                drop.params[14] = 0;
	    			drop.params[15] = id;
	    			ItemTemplate item = ItemTemplate.create((short)0, id);
	    			GameMain.heroes[0].addItem(item, number);
    				GameMain.floatingTexts.addElement(
    						new FloatingText(4,item.getName()+"X"+ number, 0, 0, drop));
    				
    				drop.clearFlag(16);
    				drop.clearFlag(8);
    				drop.setFlag(8192);
				} catch (Exception e) {
					System.out.println("出错");
				}		
            }
		}else
		{
			System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
		}
    }
    
    /**
     * Sends each reward row to the matching grant: type 0 with id 23 goes to silver, id 22 to
     * random materials, other type 0 ids to grantItem, and type 1 to equipment. Any other type
     * grants nothing.
     */
    public static void grantReward(short type, short id,int number) 
    {
    	if (type == 0) {
    		if (id ==23) {
        		grantSilver(number);	
    		} else 
    		if (id ==22) {
    			GameObject template = GameMain.findTemplate(Destructible.dropTemplateId);
    	        if( template instanceof Destructible)
    			{
    	            Destructible drop = (Destructible) GameMain.createInstance(template, false);
    	            if (drop != null) {
    		            try {
    		                drop.shortParams[7] = (short)(70+TableData.itemTable[id][0]);
    		                drop.params[14] = 0;
    		    			drop.params[15] = id;
    		    			ItemTemplate item = ItemTemplate.create((short)0, id);
    	    				GameMain.floatingTexts.addElement(
    	    						new FloatingText(4,item.getName()+"X"+ number, 0, 0, drop));
    		    			// each unit of material is a random item
    		    			for (int i = 0; i < number; i++) {
    		    				// The floating text shows id 22 with the count, but each unit
    		    				// added is a separate item whose id comes from
    		    				// RandomUtil.nextInRange(6,21).
    		    				item = ItemTemplate.create((short)0, (short)RandomUtil.nextInRange(6,21));
    		    				GameMain.player.addItem(item, 1);
							}
    		    			
    		    			drop.clearFlag(16);
    		    			drop.clearFlag(8);
    		    			drop.setFlag(8192);
    					} catch (Exception e) {
    						System.out.println("出错");
    					}		
    	            }
    			}else
    			{
    				System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
    			}
    				
    		}else{
    			grantItem(id,number);
    			
    		}
		}
        // Equipment reads TableData.equipTable rather than itemTable, and unlike the item paths it
        // runs without a try/catch.
        if (type ==1) {
        	GameObject template = GameMain.findTemplate(Destructible.dropTemplateId);
	        if( template instanceof Destructible)
			{
		    	
		            Destructible drop = (Destructible) GameMain.createInstance(template, false);
		            if (drop != null) {
			                drop.shortParams[7] = (short)(70+TableData.equipTable[id][0]);
			                drop.params[14] = 1;
			                drop.params[16] = 0;
			    			drop.params[15] = id;
			    			ItemTemplate item = ItemTemplate.create((short)1, id);
							GameMain.heroes[0].addEquipment(item, true, drop);
		    			
		    			drop.clearFlag(16);
		    			drop.clearFlag(8);
		    			drop.setFlag(8192);
		            }
			}else
			{
				System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
			}
		}
    }
    
    
    public static void resetPurchases() {
        PaymentService.reset();
    }
    
    public static boolean isPurchased(int category, int item) {
        return purchased[category][item];
    }
    
    public static boolean hasBigGiftPurchased() {
        return purchased[1][7];
    }
    
    public static boolean hasDoubleSkillPointsPurchased() {
        return purchased[1][3];
    }
    
    public static boolean hasFastRecoveryPurchased() {
        return purchased[1][4];
    }
    
    public static boolean hasCultivationPurchased() {
        return purchased[1][2];
    }
    
    
    /**
     * Scans the gifts in threshold order and stops at the first one not yet claimed whose
     * threshold totalSpent meets. For example, with totalSpent 8 and gift 0 already claimed, gift
     * 0 sets giftIndex to -1 and gift 1 (threshold 6) becomes rewardIndex 1.
     */
    public static void updateRewardState() {
        rewardReady = false;
        rewardIndex = -1;
        for (int i = 0; i < spendThresholds.length; i++) {
            if (!purchased[2][i]) {
                if (totalSpent >= spendThresholds[i]) {
                    rewardReady = true;
                     rewardIndex = i;
                     PlayerData.giftIndex = i;
                    return;
                }
            } else {
            	PlayerData.giftIndex = -1;
            }
        }
    }
}
