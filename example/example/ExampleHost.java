package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.server.level.ServerPlayer;
import standin.Host;

/**
 * Starts the mod the way Minecraft with Forge and TACZ would, on the stand-in host: loads it, fires
 * the start-up events, logs one player in, then reads console lines. A line starting with / runs as
 * that player's command, any other line as the server console's; "stop" or the end of input ends it.
 * Args: [game folder] [player name].
 */
public final class ExampleHost {
    public static void main(String[] args) throws Exception {
        System.setProperty("gunskins.gamedir", args.length > 0 ? args[0] : System.getProperty("gunskins.gamedir", "run"));
        Host.start();
        ServerPlayer player = Host.login(args.length > 1 ? args[1] : "Player", true);
        System.out.println("> " + player.m_7755_().getString() + " joined; type gunskins reload, /gunskins id or stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank()) continue;
            Host.command(line.trim().startsWith("/") ? player : null, line.trim()).forEach(System.out::println);
        }
    }
}
