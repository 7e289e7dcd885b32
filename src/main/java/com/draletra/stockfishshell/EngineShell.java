/*
 * Runs a native executable from the app's lib directory as a child process and relays text between
 * it and an IEngineCallback. Init must come before Run. Run starts two threads: one waits for the
 * process to exit and sets a shared volatile flag, and the other polls the process's stdout and
 * feeds it queued commands. SendInput adds commands to a lock-guarded list that the polling thread
 * takes from, one per pass. Failures and exit are reported through onEngineStoped from Run or from
 * either thread.
 */
package com.draletra.stockfishshell;

import android.app.Activity;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EngineShell
{
    
    /**
     * Run does nothing while the activity is null, so this call must come first.
     */
    public void Init(Activity activity, IEngineCallback engineCallback)
    {
        m_mainActivity = activity;
        m_engineCallback = engineCallback;
    }
    
    public void Run(String libName)
    {
        if (m_mainActivity == null)
        {
            return;
        }
        try
        {
            // The parent of the files directory is the app's data directory, so ".../app/files"
            // becomes ".../app/lib/" plus libName.
            String enginePath = m_mainActivity.getFilesDir().getParent();
            if (!enginePath.endsWith("/"))
            {
                enginePath += "/";
            }
            enginePath += "lib/" + libName;
            File engineFile = new File(enginePath);
            // A missing file is reported through the callback, and no threads are started.
            if (!engineFile.exists())
            {
                Log.e("tag", "EngineShell.Run error: Not found engine file.");
                m_engineCallback.onEngineStoped("Error! Not found engine file.");
                return;
            }
            // Reset before launching so that a flag left over from an earlier run cannot end the
            // new polling loop at once.
            m_processExited = false;
            m_process = Runtime.getRuntime().exec(enginePath);
            m_inputStream = new DataInputStream(m_process.getInputStream());
            m_outputStream = new DataOutputStream(m_process.getOutputStream());

            // Blocking on exit in its own thread keeps the polling loop free, and the flag it sets
            // is what ends that loop.
            Thread waitForThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    ProcessWaitFor();
                }
            });
            waitForThread.start();
            
            // Polling loop; it ends once the engine has exited and its output is read, or on an
            // exception.
            Thread engineThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    ProcessEngine();
                }
            });
            engineThread.start();
        }
        catch (Exception e)
        {
            m_engineCallback.onEngineStoped("EngineShell.Run exception: " + e.toString());
            Log.e("tag", e.toString());
        }
    }
    
    /**
     * Queues one command for the polling thread, which appends the newline itself. Empty strings
     * are dequeued but never written.
     */
    public void SendInput(String input)
    {
        m_lockInputList.writeLock().lock();
        m_inputList.add(input);
        m_lockInputList.writeLock().unlock();
    }
    
    private void ProcessWaitFor()
    {
        if (m_process == null)
        {
            return;
        }
        try
        {
            m_process.waitFor();
            // Set only after waitFor returns, so the polling loop keeps running for as long as the
            // process lives.
            m_processExited = true;
            m_engineCallback.onEngineStoped("engine exit.");
        }
        catch (Exception e)
        {
            m_engineCallback.onEngineStoped("EngineShell.ProcessWaitFor exception: " + e.toString());
            Log.e("tag", e.toString());
        }
    }
    
    private void ProcessEngine()
    {
        if (m_inputStream == null || m_outputStream == null)
        {
            return;
        }
        try
        {
            // Continuing after exit while bytes remain makes sure the last output is still
            // delivered.
            while (!m_processExited || m_inputStream.available() > 0)
            {
                // 读取引擎的输出。
                int len = m_inputStream.available();
                if (len > 0)
                {
                    // The chunk size comes from available(), so one line may be split across
                    // several onEngineOutput calls.
                    byte[] outputBytes = new byte[len];
                    m_inputStream.read(outputBytes);
                    String output = new String(outputBytes);
                    m_engineCallback.onEngineOutput(output);
                }
                
                // 将输入列表中的输入发送到引擎
                m_lockInputList.readLock().lock();
                String input = "";
                int listLen = m_inputList.size();
                // Commands leave in first-in, first-out order, at most one per pass.
                if (listLen > 0)
                {
                    input = m_inputList.get(0);
                    m_inputList.remove(0);
                }
                m_lockInputList.readLock().unlock();
                // 直接把input发给引擎，换行要自己加。
                if (input.length() > 0)
                {
                    m_outputStream.writeBytes(input + '\n');
                    m_outputStream.flush();
                }
                
                // 既没有从引擎读到输出，也没有向引擎发送输入，则线程歇会。
                if (len == 0 && listLen == 0)
                {
                    // Any read or dequeue skips this sleep, so a burst of output or commands
                    // drains without delay.
                    Thread.sleep(50);
                }
            }
            m_process.destroy();
        }
        catch (Exception e)
        {
            m_engineCallback.onEngineStoped("EngineShell.ProcessEngine exception: " + e.toString());
            Log.e("tag", e.toString());
        }
    }
    Process m_process;
    /**
     * Volatile because the wait thread writes it and the polling thread reads it.
     */
    volatile boolean m_processExited = false;
    DataInputStream m_inputStream;
    DataOutputStream m_outputStream;
    
    Activity m_mainActivity = null;
    IEngineCallback m_engineCallback = null;
    
    /**
     * Pending commands shared by SendInput callers and the polling thread.
     */
    ArrayList<String> m_inputList = new ArrayList<>();
    ReentrantReadWriteLock m_lockInputList = new ReentrantReadWriteLock();
}
