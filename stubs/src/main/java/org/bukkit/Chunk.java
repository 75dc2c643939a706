// Stand-in for the Bukkit API: a chunk of a world.
package org.bukkit;

import java.util.Random;

public class Chunk {
    private final World world;
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    /** Minecraft's rule: a Random seeded from the world seed and the chunk's position draws 0 of 10. */
    public boolean isSlimeChunk() {
        return new Random(world.getSeed() + (long) (x * x * 4987142) + (long) (x * 5947611)
                + (long) (z * z) * 4392871L + (long) (z * 389711) ^ 987234911L).nextInt(10) == 0;
    }
}
