/*
 * Runs a real Stockfish binary through EngineShell. InstallEngine links the system binary into the
 * app's lib folder, then the tests send UCI and Stockfish commands and wait, under a time limit,
 * for text to reach the recorder. Output and stop messages come on other threads, so the recorder
 * guards output with its monitor and queues stop messages in a blocking queue.
 */
package com.draletra.stockfishshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EngineShellTest
{
    static final long   WAIT_MS = 60000;

    /**
     * Collects the engine's output and stop messages, which arrive on worker threads.
     */
    static class Recorder implements IEngineCallback
    {
        StringBuilder                   m_output = new StringBuilder();
        LinkedBlockingQueue<String>     m_stops = new LinkedBlockingQueue<String>();

        public synchronized void onEngineOutput(String output)
        {
            m_output.append(output);
            // Wakes WaitForOutput as soon as new text arrives, rather than at its next 500 ms
            // check.
            notifyAll();
        }

        public void onEngineStoped(String msg)
        {
            m_stops.add(msg);
        }

        /**
         * Waits at most WAIT_MS for text to appear and returns the output so far.
         */
        synchronized String WaitForOutput(String text) throws InterruptedException
        {
            long end = System.currentTimeMillis() + WAIT_MS;
            // wait releases the monitor and returns on notify, on timeout or spuriously, so the
            // loop rechecks both the text and the deadline; on timeout it returns what it has, and
            // the assert then prints that output.
            while (m_output.indexOf(text) < 0 && System.currentTimeMillis() < end)
                wait(500);
            return m_output.toString();
        }
    }

    Activity        m_activity;
    Recorder        m_recorder = new Recorder();
    EngineShell     m_shell = new EngineShell();

    @Before
    public void SetUp()
    {
        m_activity = Robolectric.buildActivity(Activity.class).setup().get();
        m_shell.Init(m_activity, m_recorder);
    }

    /**
     * Puts Debian's stockfish where Android puts an app's native libraries.
     */
    void InstallEngine() throws Exception
    {
        File lib = new File(m_activity.getFilesDir().getParentFile(), "lib");
        lib.mkdirs();
        Path engine = new File(lib, "libstockfish.so").toPath();
        Files.deleteIfExists(engine);
        Files.createSymbolicLink(engine, Paths.get("/usr/games/stockfish"));
    }

    @Test
    public void EngineAnswersInputsInOrder() throws Exception
    {
        InstallEngine();
        m_shell.Run("libstockfish.so");
        m_shell.SendInput("uci");
        m_shell.SendInput("position startpos moves e2e4");
        // "d" makes Stockfish print the board with a "Fen:" line; after e2e4 it is black to move,
        // so the three offsets in order prove the inputs were handled in sequence.
        m_shell.SendInput("d");
        m_shell.SendInput("go depth 5");
        String output = m_recorder.WaitForOutput("bestmove");
        int uciOk = output.indexOf("uciok");
        int fen = output.indexOf("Fen: rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq - 0 1");
        int bestMove = output.indexOf("bestmove");
        assertTrue(output, uciOk >= 0 && fen > uciOk && bestMove > fen);
        m_shell.SendInput("quit");
    }

    @Test
    public void EngineStopsOnAMissingFileAndOnItsOwnExit() throws Exception
    {
        m_shell.Run("libstockfish.so");
        // poll() does not wait, so Run must queue the not-found message before it returns.
        assertEquals("Error! Not found engine file.", m_recorder.m_stops.poll());

        InstallEngine();
        m_shell.Run("libstockfish.so");
        m_shell.SendInput("quit");
        // quit ends the process, which is reported as "engine exit." within WAIT_MS.
        assertEquals("engine exit.", m_recorder.m_stops.poll(WAIT_MS, TimeUnit.MILLISECONDS));
    }
}
