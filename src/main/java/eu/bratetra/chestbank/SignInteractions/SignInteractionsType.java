/*
 * Kinds of chest request that SignInteractionsQueue.performAction dispatches.
 */
package eu.bratetra.chestbank.SignInteractions;

public enum SignInteractionsType {
	OPEN,
	BUY,
	UPGRADE,
	CLOSE

}
