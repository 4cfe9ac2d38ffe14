package eu.bratetra.chestbank;

import java.util.concurrent.TimeUnit;

public class ChestBankRunnableAsyncSerializer implements Runnable{
    private ChestBank plugin = null;

    public ChestBankRunnableAsyncSerializer(ChestBank plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        ChestBank.debug_msg("serializing!");
        ChestBank.isSerializing = true;
        try {
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {}
        plugin.serializeBank();
        ChestBank.isSerializing = false;
    }
}
