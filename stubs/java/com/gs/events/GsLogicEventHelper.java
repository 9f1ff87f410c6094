// Stand-in for the gs logic events: carries string messages between the game and the web container page over GsEventEmitter.
package com.gs.events;

public class GsLogicEventHelper {
    /** Game to page: the web container listens on this event (listenFromGame). */
    public static final String EVENT_GAME_TO_WEB_CONTAINER = "gs_game_to_web_container";
    /** Page to game: the game listens on this event (listenFromWebContainer). */
    public static final String EVENT_WEB_CONTAINER_TO_GAME = "gs_web_container_to_game";

    public static void sendMessageToWebContainer(String message) {
        GsEventEmitter.getInstance().emit(EVENT_GAME_TO_WEB_CONTAINER, message);
    }

    /**
     * One game listener at a time: a new one replaces the last.
     */
    public static void listenFromWebContainer(EventListener listener) {
        GsEventEmitter.getInstance().off(EVENT_WEB_CONTAINER_TO_GAME);
        GsEventEmitter.getInstance().on(EVENT_WEB_CONTAINER_TO_GAME, listener);
    }

    /**
     * The web container side: a page message for the game.
     */
    public static void sendMessageToGame(String message) {
        GsEventEmitter.getInstance().emit(EVENT_WEB_CONTAINER_TO_GAME, message);
    }

    /**
     * The web container side: one listener at a time, the open container's.
     */
    public static void listenFromGame(EventListener listener) {
        GsEventEmitter.getInstance().off(EVENT_GAME_TO_WEB_CONTAINER);
        if (listener != null) {
            GsEventEmitter.getInstance().on(EVENT_GAME_TO_WEB_CONTAINER, listener);
        }
    }
}
