/*
 * Defers chest actions while ChestBank.isSerializing is set and runs them in arrival order once
 * flushed. OPEN actions, and any action that arrives while not serializing, run at once. Every
 * flush and step returns early while serializing, so queued actions wait for a later flush.
 */
package eu.bratetra.chestbank.SignInteractions;

import eu.bratetra.chestbank.ChestBank;

import java.util.ArrayList;
import java.util.List;

public class SignInteractionsQueue {
	private List<SignInteractionsQueueAction> queue = new ArrayList<SignInteractionsQueueAction>();
	
	public void addAction(SignInteractionsQueueAction action){
		if (action.type != SignInteractionsType.OPEN){
			if (ChestBank.isSerializing){
				queue.add(action);
			}else{
				performAction(action);
			}
		}else{
			performAction(action);
		}
	}
	
	public void flushQueue(){
		if (ChestBank.isSerializing) return;
		while(queue.size()>0){
			performNextAction();
		}
	}
	
	/**
	 * Runs at most max queued actions, so max 5 with 8 queued leaves 3 for a later call.
	 */
	public void flushQueue(int max){
		if (ChestBank.isSerializing) return;
		int i = 0;
		while((queue.size()>0)&&i<max){
			performNextAction();
			i++;
		}
	}
	
	private void performNextAction(){
		if (ChestBank.isSerializing) return;
		if (queue.size()>0){
			// The head action runs before it is removed, so it stays in the list while it
			// executes.
			performAction(queue.get(0));
			queue.remove(0);
		}
	}
	
	private void performAction(SignInteractionsQueueAction action){
		ChestBank.debug_msg(action.toString());
		switch (action.type){
		case OPEN:
			SignInteractions.openChest(action.player, action.id);
			break;
		case BUY:
			SignInteractions.buyChest(action.player, action.id);
			break;
		case UPGRADE:
			SignInteractions.upgradeChest(action.player, action.id);
			break;
		case CLOSE:
			SignInteractions.closeChest(action.player, action.inventory);
			break;
		}
	}
}
