/*
 * Runs one Robolectric test method that drives BaseFunc, EngineShell and LiveClient in turn
 * against a single activity, printing results instead of asserting them. The engine step links a
 * system Stockfish binary into the app's lib folder before Run, then sends UCI commands and blocks
 * on a latch that the output callback releases once "bestmove" appears. The live step enters a
 * room, starts a local preview and reads back the stored frame before exiting and releasing.
 */
package com.bralerix.chessteach;

import android.app.Activity;

import com.draletra.androidfunc.BaseFunc;
import com.draletra.liveclient.ILiveCallback;
import com.draletra.liveclient.LiveClient;
import com.draletra.stockfishshell.EngineShell;
import com.draletra.stockfishshell.IEngineCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the Unity game's part: hands an activity to the three plug-ins, calls them as the game's
 * scripts do and prints what comes back. Not a test; run it alone with
 * mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void Run() throws Exception
    {
        // setup() takes the activity through create, start and resume, so every plug-in below gets
        // one fully started activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BaseFunc func = new BaseFunc(activity);
        func.CopyString2Clipboard("1. e4 e5 2. Nf3 Nc6");
        System.out.println("clipboard: " + func.GetClipboardString());
        System.out.println("storage root: " + func.GetStorageRootPath());
        System.out.println("data path: " + func.GetDataDataPath());

        // The game ships the engine as a native library: <parent of files dir>/lib/libstockfish.so
        File lib = new File(activity.getFilesDir().getParentFile(), "lib");
        // mkdirs just returns false when the folder already exists, so repeated runs are fine.
        lib.mkdirs();
        Path engine = new File(lib, "libstockfish.so").toPath();
        // createSymbolicLink throws FileAlreadyExistsException if the path exists, so a link left
        // by an earlier run is removed first.
        Files.deleteIfExists(engine);
        // Needs a Stockfish binary at /usr/games/stockfish on the host and a file system that
        // supports symbolic links.
        Files.createSymbolicLink(engine, Paths.get("/usr/games/stockfish"));
        // StringBuffer is synchronized, because engine output arrives on worker threads while the
        // main thread prints the buffer after the wait.
        final StringBuffer output = new StringBuffer();
        final CountDownLatch bestMove = new CountDownLatch(1);
        final LinkedBlockingQueue<String> stops = new LinkedBlockingQueue<String>();
        EngineShell shell = new EngineShell();
        shell.Init(activity, new IEngineCallback()
        {
            public void onEngineOutput(String text)
            {
                output.append(text);
                // Searches the whole buffer rather than the new text, so "bestmove" is still found
                // when it is split across two callbacks; extra countDown calls after zero do
                // nothing.
                if (output.indexOf("bestmove") >= 0)
                    bestMove.countDown();
            }

            public void onEngineStoped(String msg)
            {
                stops.add(msg);
            }
        });
        shell.Run("libstockfish.so");
        shell.SendInput("uci");
        shell.SendInput("position startpos moves e2e4");
        shell.SendInput("go depth 10");
        // The result is ignored: after 60 s without "bestmove" the run goes on and prints whatever
        // output has arrived.
        bestMove.await(60, TimeUnit.SECONDS);
        System.out.print(output);
        shell.SendInput("quit");
        // poll gives null if no stop message arrives within 60 s; the engine should answer quit
        // with "engine exit."
        System.out.println("engine stopped: " + stops.poll(60, TimeUnit.SECONDS));

        LiveClient live = new LiveClient();
        live.Init(activity, new ILiveCallback()
        {
            public void onError(int errCode, String errMsg)
            {
                System.out.println("onError: " + errCode + " " + errMsg);
            }

            public void onEnterRoom(long result)
            {
                System.out.println("onEnterRoom: " + result);
            }

            public void onExitRoom(int reason)
            {
                System.out.println("onExitRoom: " + reason);
            }

            public void onVideoAvailable(String userId, boolean available)
            {
                System.out.println("onVideoAvailable: " + userId + " " + available);
            }

            public void onVideoFrame(String userId, int frameSize, int width, int height)
            {
                System.out.println("onVideoFrame: " + userId + " " + frameSize + " bytes, " + width + "x" + height);
            }
        });
        // With the stub SDK, onEnterRoom is called before this returns; "player" becomes the user
        // id of the local preview frames.
        live.EnterRoom(1400000001, "player", "player-sig", 1);
        live.StartLocalPreview();
        // Local frames are stored under the user id given to EnterRoom; the stub camera gives 160
        // × 120 × 4 = 76800 bytes.
        System.out.println("local frame data: " + live.GetVideoFrameData("player").length + " bytes");
        live.ExitRoom();
        live.Release();
    }
}
