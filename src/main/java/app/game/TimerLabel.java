/*
 * A label that shows the current build's item icon, the blueprint name below it and, between them,
 * the remaining time as h:m:s with no zero padding. The hour and minute fields are left out while
 * they are zero.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class TimerLabel extends Button {

    TimerLabel(String label, GameBase screen) {
        super(label, 2, screen);
    }

    public final void paint(Graphics g, int x, int y) {

        Blueprint building = Assets.getBuilding(GameData.currentBuildId);
        ItemType type = GameData.getItemType(building.itemTypeId);
        Assets.drawSprite(
            g,
            type.iconId,
            GameCanvas.scrollState.width / 2,
            Layout.height / 2 - 30,
            3);
        GameCanvas.fontLarge.drawText(
            g,
            building.name,
            GameCanvas.scrollState.width / 2,
            Layout.height / 2 - 30 + 5 + Assets.getSprite(type.iconId).height / 2 + GameBase.fontHeight + 2,
            2);
        String time = "";
        // For example, 3725 seconds gives h=1, m=2 and s=5, shown as "1:2:5"; 125 seconds shows
        // "2:5"; 45 seconds shows "45".
        int count_h = GameData.remainingSeconds / 3600;
        ActionSprite font = GameCanvas.fontSmall;
        if (count_h > 0) {
            time = (new StringBuffer()).append(time).append(count_h).append(":").toString();
        }
        int count_m = (GameData.remainingSeconds - count_h * 3600) / 60;
        // The minutes are kept whenever hours are shown, so 3605 seconds gives "1:0:5".
        if (count_m > 0 || count_h > 0) {
            time = (new StringBuffer()).append(time).append(count_m).append(":").toString();
        }
        int count_s = GameData.remainingSeconds - count_h * 3600 - count_m * 60;
        time = (new StringBuffer()).append(time).append(count_s).toString();

        // At exactly zero, the ready label in the large font replaces the digits, which otherwise
        // use the small font.
        if (GameData.remainingSeconds == 0) {
            time = Strings.readyLabel;
            font = GameCanvas.fontLarge;
        }

        font.drawText(g, time, GameCanvas.scrollState.width / 2, Layout.height / 2 - 30 + 5 + Assets.getSprite(type.iconId).height / 2, 2);
    }
}
