/*
 * Receives raw engine output chunks and stop messages from EngineShell threads.
 */
package com.draletra.stockfishshell;

public interface IEngineCallback
{
    void onEngineOutput(String output);
    void onEngineStoped(String msg);

}
