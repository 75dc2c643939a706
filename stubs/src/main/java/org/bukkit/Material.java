// Stand-in for the Bukkit API: the materials that config.yml names and the notes sign.
package org.bukkit;

public enum Material {
    GRAY_STAINED_GLASS_PANE, SLIME_BALL, COMPASS, SLIME_BLOCK, OAK_SIGN
}
