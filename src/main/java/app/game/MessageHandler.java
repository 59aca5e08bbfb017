package app.game;

import app.game.main.GameMidlet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Hands each server message (ids and fields as in protocol.md) to the game code it is meant for.
 */
public final class MessageHandler {

    static void handle(int id, DataInputStream in) throws IOException {
        switch (id) {
            case 1:
                // welcome: the local player's id and name
                Player2 player = new Player2();
                player.id = in.readInt();
                player.name = in.readUTF();
                GameMidlet.localPlayer = player;
                GameData.playerId = player.id;
                break;
            case 2:
                GameCanvas.showToast(in.readUTF());
                break;
            case 3:
                GameCanvas.showMessage(in.readUTF());
                break;
            default:
                break;
        }
    }
}
