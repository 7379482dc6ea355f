// Stand-in for net.minecraft.client.resources.I18n (host stand-in, see README).
package net.minecraft.client.resources;

public class I18n {
}
