/*
 * Runs ChestKeeper end to end. Each test writes a config.yml into plugins/ChestKeeper, builds a
 * fresh Server and sets it into Bukkit, optionally enables Vault, and loads the plugin while
 * capturing what it prints. Players get money through Vault's economy and then act by firing
 * sign-click and sign-write events through the plugin manager, or by dispatching commands. Results
 * are read from the last message a sender got, from balances, from files and from ChestBank's
 * static bank and statuses. Those statics hold whatever the latest enabled plugin set, so stop()
 * disables the plugin after every test.
 */
package eu.bratetra.chestbank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import net.milkbowl.vault.Vault;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// ChestKeeper loaded and enabled as the server does, in the stand-in server with the Vault stand-in
class ChestKeeperTest {
	/**
	 * This path is relative to the working directory and every test reuses it, so enable() deletes
	 * bank.dat to start each test with an empty bank.
	 */
	private static final File DIR = new File("plugins/ChestKeeper");
	private Server server;
	private Vault vault;
	private JavaPlugin plugin;
	/**
	 * Holds what the most recent start() printed while loading the plugin, so tests can look for
	 * its warnings.
	 */
	private String log;

	private interface Step {
		void run() throws Exception;
	}

	/**
	 * The print stream flushes on each println, so the buffer is complete when read. The old
	 * System.out is restored in finally, so a step that throws does not leave later output
	 * captured.
	 */
	private static String output(Step step) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			step.run();
		} finally {
			System.setOut(out);
		}
		return captured.toString();
	}

	/**
	 * The config is written before start() so the file is already in place when the plugin loads.
	 */
	private void enable(String config) throws Exception {
		DIR.mkdirs();
		new File(DIR, "bank.dat").delete();
		Files.write(new File(DIR, "config.yml").toPath(), config.getBytes());
		start(true);
	}

	/**
	 * Every call makes a new Server and a new Vault, so balances, granted nodes and scheduled
	 * tasks start empty. With withVault false, Vault is built but never enabled, so neither its
	 * plugin nor its services are registered.
	 */
	private void start(boolean withVault) throws Exception {
		server = new Server();
		Bukkit.setServer(server);
		vault = new Vault();
		if (withVault) server.getPluginManager().enablePlugin(vault);
		log = output(() -> plugin = server.loadPlugin());
	}

	/**
	 * disablePlugin returns early for a plugin that is not enabled. Calling this after a mid-test
	 * stop() or after the plugin disabled itself therefore does nothing.
	 */
	@AfterEach
	void stop() {
		server.getPluginManager().disablePlugin(plugin);
	}

	/**
	 * Depositing 0 still records a balance, and it reads 0.
	 */
	private Player player(String name, double money) {
		vault.economy.depositPlayer(name, money);
		return server.getPlayer(name);
	}

	/**
	 * Gives "" when nothing was sent, so comparisons fail on the text instead of on an index.
	 */
	private static String last(CommandSender sender) {
		return sender.messages.isEmpty() ? "" : sender.messages.get(sender.messages.size() - 1);
	}

	// Right-clicks a [ChestKeeper] sign with this third line; gives what the player is told
	private String click(Player player, String line) {
		// Cleared first so the result is this click's reply only, or "" if the click got none.
		player.messages.clear();
		server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new Block(Material.SIGN_POST, new Sign("[ChestKeeper]", "", line))));
		return last(player);
	}

	// Writes a new [ChestKeeper] sign with this third line; gives whether it stays
	private boolean place(Player player, String line) {
		// A null state is enough because only the type is read back. A listener that refuses the
		// sign breaks it, which sets the type to AIR and makes this return false.
		Block block = new Block(Material.SIGN_POST, null);
		server.getPluginManager().callEvent(new SignChangeEvent(block, player, new String[] {"[ChestKeeper]", "", line, ""}));
		return block.getType() == Material.SIGN_POST;
	}

	/**
	 * The BUY sign switches the player into buying mode, and the numbered sign then buys that
	 * chest.
	 */
	private void buy(Player player, int id) {
		click(player, "BUY");
		click(player, "" + id);
	}

	@Test
	void startSavesTheCheckedConfigAndCreatesTheBankOnlyWithVault() throws Exception {
		enable("chests: {max-rows: 9}\n");
		String saved = new String(Files.readAllBytes(new File(DIR, "config.yml").toPath()));
		assertTrue(saved.contains("max-rows: 6") && saved.contains("buy-price: 0") && saved.contains("interval: 3m"), saved);
		assertTrue(plugin.isEnabled() && new File(DIR, "bank.dat").exists());
		buy(player("alice", 0), 1);
		stop();
		// Cleared so the final assertion sees only what the next enabled start reads back from
		// bank.dat, which start() leaves in place.
		ChestBank.bank = null;
		start(false);
		assertTrue(log.contains("Vault not found, disabling!"), log);
		assertFalse(plugin.isEnabled());
		start(true);
		assertTrue(ChestBank.bank.chestExistsInBank("alice", 1));
	}

	@Test
	void modeSignsSetWhatTheNextNumberedSignDoes() throws Exception {
		enable("");
		Player alice = player("alice", 0);
		assertEquals("Click on a sign to upgrade a chest", click(alice, "UPGRADE"));
		assertEquals(ChestBankPlayerStatus.UPGRADING, ChestBank.statuses.get(alice));
		assertEquals("Click on a sign to buy a chest", click(alice, "BUY"));
		assertEquals(ChestBankPlayerStatus.BUYING, ChestBank.statuses.get(alice));
		assertEquals("Click on a sign to open a chest", click(alice, "OPEN"));
		assertEquals(ChestBankPlayerStatus.NORMAL, ChestBank.statuses.get(alice));
	}

	@Test
	void buyingPaysThePriceOnceAndNeedsTheMoney() throws Exception {
		enable("economy: {buy-price: 25}\n");
		Player alice = player("alice", 30);
		click(alice, "BUY");
		assertEquals("You have bought this chest", click(alice, "1"));
		assertEquals(5, vault.economy.getBalance("alice"), 0);
		click(alice, "BUY");
		assertEquals("You alredy own this chest!", click(alice, "1"));
		click(alice, "BUY");
		assertEquals("You don't have enough money to perform this action!", click(alice, "2"));
		assertFalse(ChestBank.bank.chestExistsInBank(alice, 2));
	}

	@Test
	void anOpenedChestPaysAndKeepsWhatIsPutInWhenClosed() throws Exception {
		enable("economy: {open-price: 5}\n");
		Player alice = player("alice", 10);
		assertEquals("You have to buy this chest first!", click(alice, "1"));
		buy(alice, 1);
		click(alice, "1");
		assertEquals(5, vault.economy.getBalance("alice"), 0);
		alice.getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.DIAMOND, 5));
		alice.closeInventory();
		click(alice, "1");
		ItemStack item = alice.getOpenInventory().getTopInventory().getItem(0);
		assertEquals(Material.DIAMOND, item.getType());
		assertEquals(5, item.getAmount());
	}

	@Test
	void upgradingAddsARowUpToMaxRows() throws Exception {
		enable("chests: {max-rows: 2}\n");
		Player alice = player("alice", 0);
		click(alice, "UPGRADE");
		assertEquals("You have to buy this chest first!", click(alice, "1"));
		buy(alice, 1);
		click(alice, "1");
		alice.getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.STONE, 1));
		alice.closeInventory();
		click(alice, "UPGRADE");
		assertEquals("You have upgraded this chest to 18 slots!", click(alice, "1"));
		Inventory chest = ChestBank.bank.getChest(alice, 1);
		assertEquals(18, chest.getSize());
		assertEquals(Material.STONE, chest.getItem(0).getType());
		click(alice, "UPGRADE");
		assertEquals("This chest has alredy reached the slot limit!", click(alice, "1"));
	}

	@Test
	void signUseAsksVaultsProviderWhenUsePermissionsIsSet() throws Exception {
		enable("use-permissions: true\n");
		Player alice = player("alice", 0), bob = player("bob", 0);
		buy(bob, 1);
		assertFalse(ChestBank.bank.chestExistsInBank(bob, 1));
		vault.permission.playerAdd(null, "alice", "chestkeeper.buy");
		vault.permission.playerAdd(null, "alice", "chestkeeper.upgrade");
		buy(alice, 1);
		click(alice, "UPGRADE");
		assertEquals("You have upgraded this chest to 18 slots!", click(alice, "1"));
	}

	@Test
	void placingASignNeedsOpOrThePlacePermissions() throws Exception {
		enable("");
		Player alice = player("alice", 0), bob = player("bob", 0);
		bob.setOp(true);
		assertFalse(place(alice, "BUY"));
		assertEquals("You don't have permission to perform this action!", last(alice));
		assertTrue(place(bob, "BUY"));
		stop();
		enable("use-permissions: true\n");
		alice = player("alice", 0);
		vault.permission.playerAdd(null, "alice", "chestkeeper.placeopen");
		assertTrue(place(alice, "OPEN") && place(alice, "3"));
		assertFalse(place(alice, "BUY"));
		stop();
		enable("permissions: {only-ops-can-place: false}\n");
		assertTrue(place(player("alice", 0), "BUY"));
	}

	@Test
	void theCommandManagesAnotherPlayersChest() throws Exception {
		enable("");
		Player alice = player("alice", 0), bob = player("bob", 0);
		CommandSender console = server.getConsoleSender();
		server.dispatchCommand(console, "chestkeeper buy alice 2");
		assertEquals("Chest buyed", last(console));
		server.dispatchCommand(console, "chestkeeper upgrade alice 2 18");
		// Shrinking the chest from 18 slots to 9 must throw.
		assertThrows(RuntimeException.class, () -> server.dispatchCommand(console, "chestkeeper upgrade alice 2 9"));
		bob.setOp(true);
		server.dispatchCommand(bob, "chestkeeper open alice 2");
		assertEquals(18, bob.getOpenInventory().getTopInventory().getSize());
		// While bob views alice's chest 2, alice cannot open it.
		assertEquals("Someone else is viewing this chest!", click(alice, "2"));
		bob.closeInventory();
		server.dispatchCommand(console, "chestkeeper delete alice 2");
		assertFalse(ChestBank.bank.chestExistsInBank(alice, 2));
		server.dispatchCommand(alice, "chestkeeper buy alice 2");
		assertEquals("You don't have permissions to run this command!", last(alice));
		server.dispatchCommand(console, "chestkeeper open alice 2");
		assertEquals("You can't use this command from the console!", last(console));
	}

	@Test
	void stopWritesOpenChestsBackToTheirOwnersAndTheNextStartReadsThem() throws Exception {
		enable("");
		Player alice = player("alice", 0), bob = player("bob", 0);
		bob.setOp(true);
		buy(alice, 1);
		buy(alice, 2);
		click(alice, "1");
		alice.getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.DIAMOND, 5));
		server.dispatchCommand(bob, "chestkeeper open alice 2");
		bob.getOpenInventory().getTopInventory().setItem(3, new ItemStack(Material.STONE, 1));
		stop();
		start(true);
		assertEquals(Material.DIAMOND, ChestBank.bank.getChest("alice", 1).getItem(0).getType());
		assertEquals(Material.STONE, ChestBank.bank.getChest("alice", 2).getItem(3).getType());
		assertFalse(ChestBank.bank.chestExistsInBank("bob", 2));
	}

	@Test
	void theSerializerWritesTheBankWhileOtherActionsWait() throws Exception {
		enable("serialization: {log: true}\n");
		Player alice = player("alice", 0);
		File bank = new File(DIR, "bank.dat");
		// enable() leaves bank.dat existing but empty.
		assertEquals(0, bank.length());
		String logged = output(() -> {
			Thread serializer = new Thread(new ChestBankRunnableAsyncSerializer((ChestBank) plugin));
			serializer.start();
			while (!ChestBank.isSerializing) Thread.sleep(10);
			buy(alice, 1);
			assertFalse(ChestBank.bank.chestExistsInBank(alice, 1));
			serializer.join();
		});
		assertTrue(bank.length() > 0 && logged.contains("Finished serialization of chests!"), logged);
		// The buy held back during serialization shows up only after this later click.
		click(alice, "OPEN");
		assertTrue(ChestBank.bank.chestExistsInBank(alice, 1));
	}

	@Test
	void theSaveIntervalIsInSecondsOrMinutes() throws Exception {
		enable("serialization: {interval: 2s}\n");
		assertEquals(40, server.getScheduler().tasks.get(0).period);
		stop();
		enable("serialization: {interval: 5h}\n");
		assertTrue(log.contains("serializationInterval config field MUST use s or m suffix!"), log);
		assertEquals(3600, server.getScheduler().tasks.get(0).period);
	}
}
