/*
 * Three constants naming a player's chest bank state: normal, buying or upgrading.
 */
package eu.bratetra.chestbank;

public enum ChestBankPlayerStatus {
    NORMAL, BUYING, UPGRADING;
}
