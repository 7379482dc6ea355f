/*
 * Tracks client input each tick and draws the held sword's skill status above the hotbar.
 * onClientTick turns releases of a cycle key into SwordSkillSystem.sendCycle calls: +1 for the
 * binding found by name, -1 for PREVIOUS. It reports attack-key changes through sendUse only while
 * a non-passive skill is selected. drawHud reads the "SwordSkills" compound that getMirror pulls
 * from the stack's tag and shows the skill name, the cooldown or state, and a charge bar for held
 * skills. The was* fields carry key state between ticks, and register adds the key binding and the
 * single listening instance.
 */
package com.dalnevo.jutsus.weapon.skills.client;

import com.dalnevo.jutsus.weapon.skills.SwordSkill;
import com.dalnevo.jutsus.weapon.skills.SwordSkillSystem;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class SwordSkillClientHandler {
	/**
	 * Cycles backward through sendCycle(-1); the forward key is not owned here but looked up by
	 * name each tick in findNativeNextBinding.
	 */
	private static final KeyBinding PREVIOUS = new KeyBinding("key.naruto_jutsu_addon.sword_skill_previous", 208, "key.mcreator.category");
	/**
	 * Static and checked under the class lock, so repeated register calls add the key binding and
	 * the event listener only once.
	 */
	private static boolean registered;
	/**
	 * Key states seen on the previous tick; packets are driven by the change between ticks, not by
	 * the current state alone.
	 */
	private boolean wasUseDown;
	private boolean wasNextDown;
	private boolean wasPreviousDown;

	public static synchronized void register() {
		if (registered)
			return;
		ClientRegistry.registerKeyBinding(PREVIOUS);
		MinecraftForge.EVENT_BUS.register(new SwordSkillClientHandler());
		registered = true;
	}

	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		Minecraft minecraft = Minecraft.func_71410_x();
		// Without a player, resetUse sends a release if one is pending and clears all edge state,
		// so nothing fires spuriously when a player appears.
		if (minecraft.field_71439_g == null) { resetUse(); return; }
		ItemStack sword = SwordSkillSystem.getHeldSword(minecraft.field_71439_g);
		boolean supportedSword = SwordSkillSystem.profileFor(sword) != null;
		// Keys count as released off a supported sword or with a screen open. Opening a screen
		// while a cycle key is held therefore drops that press without a cycle.
		boolean play = supportedSword && minecraft.field_71462_r == null;
		KeyBinding next = findNativeNextBinding(minecraft);
		boolean nextDown = play && next != null && next.func_151470_d();
		boolean previousDown = play && PREVIOUS.func_151470_d();
		// A cycle fires on release, meaning down last tick and up now, so holding a key sends
		// exactly one cycle when it is let go.
		if (play && !nextDown && wasNextDown) SwordSkillSystem.sendCycle(1);
		if (play && !previousDown && wasPreviousDown) SwordSkillSystem.sendCycle(-1);
		wasNextDown = nextDown;
		wasPreviousDown = previousDown;

		boolean custom = play && isCustomSelected(sword);
		// sendUse goes out only on a change, so a held key sends true once and false once;
		// switching to a passive skill or off the sword also counts as a release.
		boolean useDown = custom && minecraft.field_71474_y.field_74313_G.func_151470_d();
		if (useDown != wasUseDown) {
			SwordSkillSystem.sendUse(useDown);
			wasUseDown = useDown;
		}
	}

	@SubscribeEvent
	public void drawHud(RenderGameOverlayEvent.Post event) {
		if (event.getType() != RenderGameOverlayEvent.ElementType.HOTBAR)
			return;
		Minecraft minecraft = Minecraft.func_71410_x();
		if (minecraft.field_71439_g == null || minecraft.field_71474_y.field_74319_N)
			return;

		ItemStack sword = SwordSkillSystem.getHeldSword(minecraft.field_71439_g);
		SwordSkill.Profile profile = SwordSkillSystem.profileFor(sword);
		NBTTagCompound mirror = getMirror(sword);
		// Nothing is drawn when the stored Profile differs from the held sword's profile id, so
		// skill data left from another profile never shows.
		if (profile == null || mirror == null || !profile.getId().equals(mirror.func_74779_i("Profile")))
			return;

		String skillId = mirror.func_74779_i("Skill");
		SwordSkill skill = findSkill(skillId);
		// An unknown or empty Skill id shows the original-skill label and gets the default charge
		// maximum of 100.
		String skillName = skill == null ? I18n.func_135052_a("sword_skill.naruto_jutsu_addon.original")
				: I18n.func_135052_a(skill.getTranslationKey());
		long cooldownEnd = mirror.func_74763_f("CooldownEnd");
		// Clamped at zero; e.g. CooldownEnd 1200 with the world value at 1175 leaves 25 ticks,
		// shown in red as 1.3s. A running cooldown outranks the passive and ready labels.
		long remaining = Math.max(0L, cooldownEnd - minecraft.field_71439_g.field_70170_p.func_82737_E());
		String status;
		if (remaining > 0L)
			status = " " + TextFormatting.RED + formatSeconds(remaining);
		else if (skill != null && skill.getCastType() == SwordSkill.CastType.PASSIVE)
			status = " " + TextFormatting.GOLD + I18n.func_135052_a("hud.naruto_jutsu_addon.sword_skill.passive");
		else
			status = " " + TextFormatting.GREEN + I18n.func_135052_a("hud.naruto_jutsu_addon.sword_skill.ready");

		ScaledResolution sr = new ScaledResolution(minecraft);
		String text = TextFormatting.AQUA + skillName + status;
		// Centred on the width of the full coloured string; the line sits 77 scaled pixels above
		// the bottom, and the charge bar 9 above that.
		int x = (sr.func_78326_a() - minecraft.field_71466_p.func_78256_a(text)) / 2;
		int y = sr.func_78328_b() - 77;
		minecraft.field_71466_p.func_175063_a(text, x, y, 0xFFFFFFFF);

		int chargeTicks = Math.max(0, mirror.func_74762_e("Charge"));
		int maxCharge = maximumCharge(skill);
		// Charge as a percent of the skill's maximum, capped at 100, e.g. 20 of 40 ticks gives 50;
		// Math.max keeps the divisor above zero.
		int percent = Math.min(100, Math.round(chargeTicks * 100.0F / Math.max(1, maxCharge)));
		if (mirror.func_74767_n("Using") && skill != null && skill.getCastType() == SwordSkill.CastType.HELD) {
			int width = 102;
			int barX = (sr.func_78326_a() - width) / 2;
			int barY = y - 9;
			drawRect(barX, barY, barX + width, barY + 6, 0xB0000000);
			// The fill is percent pixels wide inside the 102-wide frame, so at 100 it leaves a
			// one-pixel border on each side.
			drawRect(barX + 1, barY + 1, barX + 1 + percent, barY + 5, 0xD040A8FF);
		}
	}

	private static void drawRect(int left, int top, int right, int bottom, int color) {
		Gui.func_73734_a(left, top, right, bottom, color);
	}

	private void resetUse() {
		if (wasUseDown)
			SwordSkillSystem.sendUse(false);
		wasUseDown = false;
		wasNextDown = false;
		wasPreviousDown = false;
	}

	private static KeyBinding findNativeNextBinding(Minecraft minecraft) {
		// Searched every tick by description key; a null result leaves nextDown false, which
		// disables forward cycling.
		for (KeyBinding binding : minecraft.field_71474_y.field_74324_K) {
			if ("key.mcreator.powerincrease".equals(binding.func_151464_g()))
				return binding;
		}
		return null;
	}

	private static boolean isCustomSelected(ItemStack sword) {
		NBTTagCompound mirror = getMirror(sword);
		SwordSkill skill = mirror == null ? null : findSkill(mirror.func_74779_i("Skill"));
		return skill != null && skill.getCastType() != SwordSkill.CastType.PASSIVE;
	}

	private static NBTTagCompound getMirror(ItemStack stack) {
		if (stack == null || stack.func_190926_b() || !stack.func_77942_o())
			return null;
		return stack.func_77978_p().func_74775_l("NarutoJutsuAddon").func_74775_l("SwordSkills");
	}

	private static SwordSkill findSkill(String id) {
		if (id == null || id.isEmpty())
			return null;
		for (SwordSkill skill : SwordSkill.values()) {
			// The stored id is lowercased before comparison, so mixed-case ids in the tag still
			// match.
			if (skill.getId().equals(id.toLowerCase(Locale.ROOT)))
				return skill;
		}
		return null;
	}

	// Ticks to seconds with one decimal place, rounded up to the next tenth.
	private static String formatSeconds(long ticks) {
		// Two ticks per tenth, with the +1 rounding odd counts up: 25 ticks gives 13 tenths,
		// printed as 1.3s, and 1 tick gives 0.1s.
		long tenths = (ticks + 1L) / 2L;
		return (tenths / 10L) + "." + (tenths % 10L) + "s";
	}

	/**
	 * Charge ticks that fill the bar: 40, 45 and 80 for the three named skills, 100 for every
	 * other skill and for null.
	 */
	private static int maximumCharge(SwordSkill skill) {
		if (skill == SwordSkill.SAMEHADA_CHAKRA_SLICER)
			return 40;
		if (skill == SwordSkill.HIRAMEKAREI_BONE_MUTILATION)
			return 45;
		if (skill == SwordSkill.SHIBUKI_EXPLOSIVE_BARRAGE)
			return 80;
		return 100;
	}
}
