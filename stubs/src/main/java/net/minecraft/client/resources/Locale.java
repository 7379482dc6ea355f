// Stand-in for net.minecraft.client.resources.Locale (host stand-in, see README).
package net.minecraft.client.resources;

public class Locale {
}
