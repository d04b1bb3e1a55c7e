/*
 * Starts the server as a child process, blocks until the process prints its port as its first line
 * of output, then sets the base URL from that port; close destroys the process.
 */
package com.telderix.yunyicall

/**
 * Runs the API stand-in (stubs/api_server.py) on this machine with the given settings and points
 * the app at it through the system property yunyicall.api.
 */
class ApiServer(vararg settings: Pair<String, String>) : AutoCloseable {

    private val process = ProcessBuilder("python3", "stubs/api_server.py")
        .apply { environment().putAll(settings) }
        .redirectError(ProcessBuilder.Redirect.INHERIT)
        .start()

    init {
        val port = process.inputStream.bufferedReader().readLine()
        System.setProperty("yunyicall.api", "http://127.0.0.1:$port/dj-tools-api/")
    }

    override fun close() {
        process.destroy()
    }
}
