// Stand-in for Vault's answer to an economy transaction.
package net.milkbowl.vault.economy;

public class EconomyResponse {
	public final ResponseType type;

	public EconomyResponse(ResponseType type) {
		this.type = type;
	}

	public enum ResponseType {
		SUCCESS, FAILURE
	}
}
