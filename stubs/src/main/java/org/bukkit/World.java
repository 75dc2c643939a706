// Stand-in for the Bukkit API: a world with its name, environment and seed.
package org.bukkit;

public class World {
    private final String name;
    private final Environment environment;
    private final long seed;

    public World(String name, Environment environment, long seed) {
        this.name = name;
        this.environment = environment;
        this.seed = seed;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public long getSeed() {
        return seed;
    }

    /**
     * A new Chunk per call; Bukkit loads or generates the chunk.
     */
    public Chunk getChunkAt(int x, int z) {
        return new Chunk(this, x, z);
    }

    public enum Environment {
        NORMAL, NETHER, THE_END
    }
}
