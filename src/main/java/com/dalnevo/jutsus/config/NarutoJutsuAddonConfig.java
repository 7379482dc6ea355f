/*
 * Holds the NPC AI tuning values as public static fields and keeps them in step with a YAML-like
 * file in the config directory. load reads the file if it exists, assigns known keys under npc_ai
 * and per-entity flags under npcs, clamps every numeric field to a fixed range, and then writes
 * the whole state back, so a successful load leaves the file listing every key with its effective
 * value. addNpc registers newly seen entity ids as enabled, and isNpcEnabled answers per entity
 * from that map. All map access and file I/O go through synchronized static methods.
 */
package com.dalnevo.jutsus.config;

import com.dalnevo.jutsus.NarutoJutsuAddon;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.ResourceLocation;

public final class NarutoJutsuAddonConfig
{
    /**
     * These initial values are what the AI uses when the file is missing or a key is absent;
     * sanitize clamps them exactly as it clamps values read from the file.
     */
    public static boolean enabled = true;
    public static int updateIntervalTicks = 6;
    public static boolean targetMemoryEnabled = true;
    public static int targetMemoryTicks = 120;
    public static double targetMemoryRange = 48.0D;
    public static double minimumFollowRange = 40.0D;
    public static boolean hazardAvoidanceEnabled = true;
    public static float lavaPriority = 32.0F;
    public static float damageFirePriority = 16.0F;
    public static float dangerFirePriority = 12.0F;
    public static boolean canSwim = true;
    public static boolean canEnterDoors = true;
    public static boolean lookAtTargetEnabled = true;
    public static float lookYawSpeed = 30.0F;
    public static float lookPitchSpeed = 30.0F;
    public static boolean jumpWhenBlocked = true;
    public static boolean projectileDodgeEnabled = true;
    public static double projectileDodgeRange = 5.0D;
    public static double projectileMinimumSpeed = 0.20D;
    public static double projectileMaximumApproach = 6.0D;
    public static double projectileDodgeDistance = 3.2D;
    public static double projectileDodgeSpeed = 1.28D;
    public static boolean rangedSpacingEnabled = true;
    public static double rangedMinimumDistance = 4.0D;
    public static int rangedRetreatHorizontal = 8;
    public static int rangedRetreatVertical = 4;
    public static double rangedRetreatSpeed = 1.20D;
    public static boolean pathRecoveryEnabled = true;
    public static double stuckMovementThreshold = 0.15D;
    public static int stuckChecks = 3;
    /**
     * The prediction minimum and maximum form a pair: sanitize forces the maximum to be no smaller
     * than the minimum.
     */
    public static double predictionMinimumTicks = 1.0D;
    public static double predictionMaximumTicks = 6.0D;
    public static double predictionDistanceFactor = 0.18D;
    public static double flankDistance = 1.8D;
    public static double pursuitSpeed = 1.18D;
    public static boolean allyResponseEnabled = true;
    public static double allyResponseHorizontalRange = 18.0D;
    public static double allyResponseVerticalRange = 8.0D;
    public static boolean sameClassCountsAsAlly = false;
    public static boolean requireIdleAlly = true;

    /**
     * Maps an entity id string to its enabled flag. Insertion order keeps ids in file order on
     * rewrite, and ids added later by addNpc are appended at the end. An id missing from the map
     * counts as enabled.
     */
    private static final Map<String, Boolean> NPCS = new LinkedHashMap<String, Boolean>();
    /**
     * Stays null until load runs, and while it is null save does nothing.
     */
    private static File configFile;

    private NarutoJutsuAddonConfig()
    {
    }

    /**
     * Sets configFile, so save cannot write before this runs. Even when the file is missing or
     * unreadable, the defaults are clamped and written out, which creates the file on first run. A
     * RuntimeException partway through parse leaves the values assigned before it in place.
     */
    public static synchronized void load(File configDir)
    {
        configFile = new File(configDir, "narutojutsuaddonconfig.yml");

        // A non-file at that path, such as a directory, is treated as missing.
        if (configFile.isFile())
        {
            try
            {
                // Fields are assigned line by line. A line with a bad number is skipped and the
                // rest of the file is still read.
                parse(Files.readAllLines(configFile.toPath(), StandardCharsets.UTF_8));
            }
            catch (IOException | RuntimeException e)
            {
                NarutoJutsuAddon.logger.error(
                        "Could not read {}; safe defaults will be used",
                        configFile.getAbsolutePath(), e);
            }
        }

        // Clamping runs before save, so out-of-range values from the file are written back already
        // corrected; for example, update_interval_ticks: 0 is saved as 1.
        sanitize();
        save();
        NarutoJutsuAddon.logger.info(
                "Loaded NPC AI configuration from {}", configFile.getAbsolutePath());
    }

    /**
     * Returns true only for a new id, which is stored as enabled. An id already present keeps its
     * flag, including a false read from the file. Nothing here calls save, so the new entry
     * reaches the file on the next save.
     */
    public static synchronized boolean addNpc(ResourceLocation id)
    {
        if (id == null || NPCS.containsKey(id.toString()))
        {
            return false;
        }

        NPCS.put(id.toString(), Boolean.TRUE);
        return true;
    }

    /**
     * When the id lookup returns null, or the id has no entry, the result is true, so only an
     * explicit false entry turns the AI off for that entity type.
     */
    public static synchronized boolean isNpcEnabled(EntityLiving entity)
    {
        ResourceLocation id = EntityList.func_191301_a(entity);

        if (id == null)
        {
            return true;
        }

        Boolean enabled = NPCS.get(id.toString());
        return enabled == null || enabled.booleanValue();
    }

    /**
     * Rewrites the whole file from the current fields and map. Hand edits not yet loaded are
     * overwritten, and any comments are replaced by the fixed header.
     */
    public static synchronized void save()
    {
        if (configFile == null)
        {
            return;
        }

        File directory = configFile.getParentFile();

        // A null parent skips directory creation; if the directory cannot be created, the write is
        // skipped and the old file is left as it was.
        if (directory != null && !directory.isDirectory() && !directory.mkdirs())
        {
            NarutoJutsuAddon.logger.error("Could not create config directory {}", directory);
            return;
        }

        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(configFile), StandardCharsets.UTF_8)))
        {
            writer.write("# Naruto Jutsu Addon - NarutoMod NPC tactical AI\n");
            writer.write("# Changes are applied after restarting Minecraft/the server.\n");
            writer.write("# Every detected NarutoMod NPC appears in the 'npcs' section and can be disabled separately.\n");
            // The header lines start with '#', which parse skips, and this section name is
            // unindented so that it opens the npc_ai section again on reload.
            writer.write("npc_ai:\n");
            write(writer, "enabled", enabled);
            write(writer, "update_interval_ticks", updateIntervalTicks);
            write(writer, "target_memory_enabled", targetMemoryEnabled);
            write(writer, "target_memory_ticks", targetMemoryTicks);
            write(writer, "target_memory_range", targetMemoryRange);
            write(writer, "minimum_follow_range", minimumFollowRange);
            write(writer, "hazard_avoidance_enabled", hazardAvoidanceEnabled);
            write(writer, "lava_priority", lavaPriority);
            write(writer, "damage_fire_priority", damageFirePriority);
            write(writer, "danger_fire_priority", dangerFirePriority);
            write(writer, "can_swim", canSwim);
            write(writer, "can_enter_doors", canEnterDoors);
            write(writer, "look_at_target_enabled", lookAtTargetEnabled);
            write(writer, "look_yaw_speed", lookYawSpeed);
            write(writer, "look_pitch_speed", lookPitchSpeed);
            write(writer, "jump_when_blocked", jumpWhenBlocked);
            write(writer, "projectile_dodge_enabled", projectileDodgeEnabled);
            write(writer, "projectile_dodge_range", projectileDodgeRange);
            write(writer, "projectile_minimum_speed", projectileMinimumSpeed);
            write(writer, "projectile_maximum_approach", projectileMaximumApproach);
            write(writer, "projectile_dodge_distance", projectileDodgeDistance);
            write(writer, "projectile_dodge_speed", projectileDodgeSpeed);
            write(writer, "ranged_spacing_enabled", rangedSpacingEnabled);
            write(writer, "ranged_minimum_distance", rangedMinimumDistance);
            write(writer, "ranged_retreat_horizontal", rangedRetreatHorizontal);
            write(writer, "ranged_retreat_vertical", rangedRetreatVertical);
            write(writer, "ranged_retreat_speed", rangedRetreatSpeed);
            write(writer, "path_recovery_enabled", pathRecoveryEnabled);
            write(writer, "stuck_movement_threshold", stuckMovementThreshold);
            write(writer, "stuck_checks", stuckChecks);
            write(writer, "prediction_minimum_ticks", predictionMinimumTicks);
            write(writer, "prediction_maximum_ticks", predictionMaximumTicks);
            write(writer, "prediction_distance_factor", predictionDistanceFactor);
            write(writer, "flank_distance", flankDistance);
            write(writer, "pursuit_speed", pursuitSpeed);
            write(writer, "ally_response_enabled", allyResponseEnabled);
            write(writer, "ally_response_horizontal_range", allyResponseHorizontalRange);
            write(writer, "ally_response_vertical_range", allyResponseVerticalRange);
            write(writer, "same_class_counts_as_ally", sameClassCountsAsAlly);
            write(writer, "require_idle_ally", requireIdleAlly);
            // NPC lines use the same two-space indent and ': ' separator that parse expects, so a
            // saved file reads back to the same map.
            writer.write("npcs:\n");

            for (Map.Entry<String, Boolean> entry : NPCS.entrySet())
            {
                writer.write("  " + entry.getKey() + ": " + entry.getValue() + "\n");
            }
        }
        catch (IOException e)
        {
            NarutoJutsuAddon.logger.error(
                    "Could not write {}", configFile.getAbsolutePath(), e);
        }
    }

    /**
     * A minimal line parser for the subset of YAML that save writes. An unindented line ending in
     * ':' opens a section, and later 'key: value' lines belong to the last section opened. Blank
     * lines, '#' lines and lines in any other section are ignored.
     */
    private static void parse(List<String> lines)
    {
        String section = "";

        for (String original : lines)
        {
            String line = original.trim();

            if (line.isEmpty() || line.startsWith("#"))
            {
                continue;
            }

            // The untrimmed line is checked so that only unindented headers switch section. An
            // indented 'key:' with no value is not a header; after trimming it has no ': ', so it
            // is skipped below.
            if (!Character.isWhitespace(original.charAt(0)) && line.endsWith(":"))
            {
                section = line.substring(0, line.length() - 1);
                continue;
            }

            // The last ': ' splits key from value, so '  a: b: c' gives key 'a: b' and value 'c'.
            // Trailing text is not stripped, so 'enabled: true # note' gets the value 'true #
            // note', which reads as false.
            int separator = line.lastIndexOf(": ");

            if (separator < 0)
            {
                continue;
            }

            String key = unquote(line.substring(0, separator).trim());
            String value = line.substring(separator + 2).trim();

            if ("npc_ai".equals(section))
            {
                try
                {
                    setAiValue(key, value);
                }
                catch (NumberFormatException e)
                {
                    NarutoJutsuAddon.logger.warn(
                            "Invalid value '{}' for {}; the current value is kept", value, key);
                }
            }
            else if ("npcs".equals(section))
            {
                // A repeated id keeps its first position in the map but takes the last value read.
                // Any value that is not true, yes or on stores false.
                NPCS.put(key, Boolean.valueOf(parseBoolean(value)));
            }
        }
    }

    /**
     * Unknown keys are ignored. A bad number throws NumberFormatException, which parse catches.
     */
    private static void setAiValue(String key, String value)
    {
        // Float fields are parsed as double and narrowed, so '1e40' becomes infinity and sanitize
        // then clamps it to the range maximum, 64 for lava_priority. Boolean keys never throw, so
        // an unrecognised boolean word sets false rather than keeping the previous value.
        switch (key)
        {
            case "enabled": enabled = parseBoolean(value); break;
            case "update_interval_ticks": updateIntervalTicks = parseInt(value); break;
            case "target_memory_enabled": targetMemoryEnabled = parseBoolean(value); break;
            case "target_memory_ticks": targetMemoryTicks = parseInt(value); break;
            case "target_memory_range": targetMemoryRange = parseDouble(value); break;
            case "minimum_follow_range": minimumFollowRange = parseDouble(value); break;
            case "hazard_avoidance_enabled": hazardAvoidanceEnabled = parseBoolean(value); break;
            case "lava_priority": lavaPriority = (float) parseDouble(value); break;
            case "damage_fire_priority": damageFirePriority = (float) parseDouble(value); break;
            case "danger_fire_priority": dangerFirePriority = (float) parseDouble(value); break;
            case "can_swim": canSwim = parseBoolean(value); break;
            case "can_enter_doors": canEnterDoors = parseBoolean(value); break;
            case "look_at_target_enabled": lookAtTargetEnabled = parseBoolean(value); break;
            case "look_yaw_speed": lookYawSpeed = (float) parseDouble(value); break;
            case "look_pitch_speed": lookPitchSpeed = (float) parseDouble(value); break;
            case "jump_when_blocked": jumpWhenBlocked = parseBoolean(value); break;
            case "projectile_dodge_enabled": projectileDodgeEnabled = parseBoolean(value); break;
            case "projectile_dodge_range": projectileDodgeRange = parseDouble(value); break;
            case "projectile_minimum_speed": projectileMinimumSpeed = parseDouble(value); break;
            case "projectile_maximum_approach": projectileMaximumApproach = parseDouble(value); break;
            case "projectile_dodge_distance": projectileDodgeDistance = parseDouble(value); break;
            case "projectile_dodge_speed": projectileDodgeSpeed = parseDouble(value); break;
            case "ranged_spacing_enabled": rangedSpacingEnabled = parseBoolean(value); break;
            case "ranged_minimum_distance": rangedMinimumDistance = parseDouble(value); break;
            case "ranged_retreat_horizontal": rangedRetreatHorizontal = parseInt(value); break;
            case "ranged_retreat_vertical": rangedRetreatVertical = parseInt(value); break;
            case "ranged_retreat_speed": rangedRetreatSpeed = parseDouble(value); break;
            case "path_recovery_enabled": pathRecoveryEnabled = parseBoolean(value); break;
            case "stuck_movement_threshold": stuckMovementThreshold = parseDouble(value); break;
            case "stuck_checks": stuckChecks = parseInt(value); break;
            case "prediction_minimum_ticks": predictionMinimumTicks = parseDouble(value); break;
            case "prediction_maximum_ticks": predictionMaximumTicks = parseDouble(value); break;
            case "prediction_distance_factor": predictionDistanceFactor = parseDouble(value); break;
            case "flank_distance": flankDistance = parseDouble(value); break;
            case "pursuit_speed": pursuitSpeed = parseDouble(value); break;
            case "ally_response_enabled": allyResponseEnabled = parseBoolean(value); break;
            case "ally_response_horizontal_range": allyResponseHorizontalRange = parseDouble(value); break;
            case "ally_response_vertical_range": allyResponseVerticalRange = parseDouble(value); break;
            case "same_class_counts_as_ally": sameClassCountsAsAlly = parseBoolean(value); break;
            case "require_idle_ally": requireIdleAlly = parseBoolean(value); break;
            default: break;
        }
    }

    /**
     * Clamps every numeric field to a fixed inclusive range and leaves the booleans and the NPC
     * map untouched. For the prediction pair, order matters: the minimum is clamped first and then
     * serves as the maximum's lower bound, so a minimum of 8 with a maximum of 5 ends as 8 and 8.
     */
    private static void sanitize()
    {
        updateIntervalTicks = clamp(updateIntervalTicks, 1, 100);
        targetMemoryTicks = clamp(targetMemoryTicks, 0, 72000);
        targetMemoryRange = clamp(targetMemoryRange, 0.0D, 256.0D);
        minimumFollowRange = clamp(minimumFollowRange, 0.0D, 256.0D);
        // The three priority fields allow -1 as their lower bound, unlike the other ranges, which
        // start at 0 or 1.
        lavaPriority = (float) clamp(lavaPriority, -1.0D, 64.0D);
        damageFirePriority = (float) clamp(damageFirePriority, -1.0D, 64.0D);
        dangerFirePriority = (float) clamp(dangerFirePriority, -1.0D, 64.0D);
        lookYawSpeed = (float) clamp(lookYawSpeed, 0.0D, 180.0D);
        lookPitchSpeed = (float) clamp(lookPitchSpeed, 0.0D, 180.0D);
        projectileDodgeRange = clamp(projectileDodgeRange, 0.0D, 32.0D);
        projectileMinimumSpeed = clamp(projectileMinimumSpeed, 0.0D, 10.0D);
        projectileMaximumApproach = clamp(projectileMaximumApproach, 0.0D, 32.0D);
        projectileDodgeDistance = clamp(projectileDodgeDistance, 0.0D, 16.0D);
        projectileDodgeSpeed = clamp(projectileDodgeSpeed, 0.0D, 4.0D);
        rangedMinimumDistance = clamp(rangedMinimumDistance, 0.0D, 64.0D);
        rangedRetreatHorizontal = clamp(rangedRetreatHorizontal, 1, 32);
        rangedRetreatVertical = clamp(rangedRetreatVertical, 1, 16);
        rangedRetreatSpeed = clamp(rangedRetreatSpeed, 0.0D, 4.0D);
        stuckMovementThreshold = clamp(stuckMovementThreshold, 0.0D, 4.0D);
        stuckChecks = clamp(stuckChecks, 1, 100);
        predictionMinimumTicks = clamp(predictionMinimumTicks, 0.0D, 20.0D);
        predictionMaximumTicks = clamp(predictionMaximumTicks, predictionMinimumTicks, 40.0D);
        predictionDistanceFactor = clamp(predictionDistanceFactor, 0.0D, 2.0D);
        flankDistance = clamp(flankDistance, 0.0D, 16.0D);
        pursuitSpeed = clamp(pursuitSpeed, 0.0D, 4.0D);
        allyResponseHorizontalRange = clamp(allyResponseHorizontalRange, 0.0D, 64.0D);
        allyResponseVerticalRange = clamp(allyResponseVerticalRange, 0.0D, 32.0D);
    }

    /**
     * Accepts true, yes or on in any letter case, quoted or not. Everything else, including 1 or
     * an empty value, gives false, and it never throws.
     */
    private static boolean parseBoolean(String value)
    {
        return "true".equalsIgnoreCase(unquote(value))
                || "yes".equalsIgnoreCase(unquote(value))
                || "on".equalsIgnoreCase(unquote(value));
    }

    /**
     * Quotes are removed first, so "12" parses as 12. A decimal such as 6.5 throws
     * NumberFormatException for int fields, which keeps the prior value.
     */
    private static int parseInt(String value)
    {
        return Integer.parseInt(unquote(value));
    }

    private static double parseDouble(String value)
    {
        return Double.parseDouble(unquote(value));
    }

    /**
     * Strips one matching pair of double or single quotes and returns anything else as it is. The
     * length check stops a lone quote character from counting as both opening and closing quote.
     */
    private static String unquote(String value)
    {
        if (value.length() >= 2
                && ((value.startsWith("\"") && value.endsWith("\""))
                || (value.startsWith("'") && value.endsWith("'"))))
        {
            return value.substring(1, value.length() - 1);
        }

        return value;
    }

    /**
     * Both bounds are inclusive, and min is applied last, so when min is greater than max the
     * result is min.
     */
    private static int clamp(int value, int min, int max)
    {
        return Math.max(min, Math.min(max, value));
    }

    private static double clamp(double value, double min, double max)
    {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Values are formatted by string concatenation, so doubles and floats print as, for example,
     * 48.0 and 32.0, which parseDouble reads back, and booleans print as true or false, which
     * parseBoolean reads back.
     */
    private static void write(BufferedWriter writer, String key, Object value)
            throws IOException
    {
        writer.write("  " + key + ": " + value + "\n");
    }
}
