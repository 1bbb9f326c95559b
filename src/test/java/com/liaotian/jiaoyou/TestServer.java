package com.liaotian.jiaoyou;

import com.liaotian.jiaoyou.server.AppServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the app's server stand-in on a free port of 127.0.0.1 for each test and points the app at it
 * (the "server.url" setting). Use: {@code @Rule public TestServer server = new TestServer();}, then
 * {@code server.get()} for the AppServer (e.g. to add a handler).
 */
public class TestServer extends ExternalResource {
    private AppServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the OS pick a free port; url() reports the one in use.
        server = new AppServer(0).start();
        System.setProperty("server.url", server.url());
    }

    @Override
    protected void after() {
        server.stop();
        // The property is global and is cleared here so no later test reaches a stopped server.
        System.clearProperty("server.url");
    }

    public AppServer get() {
        return server;
    }
}
