package eu.bratetra.chestbank;

public enum SignInteractionsType {
    OPEN,
    BUY, 
    UPGRADE, 
    CLOSE
}
