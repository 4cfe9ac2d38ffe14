/*
 * Periodic save task run by the scheduler off the main thread: it sets ChestBank.isSerializing,
 * waits one second, writes bank.dat through serializeBank, logging start and end when logging is
 * enabled, then clears the flag.
 */
package eu.bratetra.chestbank;

import java.util.concurrent.TimeUnit;

public class ChestBankRunnableAsyncSerializer implements Runnable
{
	private ChestBank plugin;
	
	public ChestBankRunnableAsyncSerializer(ChestBank plugin)
	{
		this.plugin = plugin;
	}
	
	public void run()
	{
		ChestBank.debug_msg("serializing!");
		ChestBank.isSerializing = true;
		
		try
		{
			TimeUnit.SECONDS.sleep(1);
		} catch (InterruptedException e) {}
		
		if (ChestBank.logSerialization) plugin.getLogger().info("Started serialization of chests!");
		plugin.serializeBank();
		if (ChestBank.logSerialization) plugin.getLogger().info("Finished serialization of chests!");
		
		ChestBank.isSerializing = false;
	}
}
