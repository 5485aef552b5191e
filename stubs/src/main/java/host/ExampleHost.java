// Example host, a stand-in for the game and Forge, not the game: runs hits on a mob.
package host;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.telrivio.damagecaps.DamageCapEvent;
import com.telrivio.damagecaps.DamageCaps;
import com.telrivio.damagecaps.client.ClientRenderEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ExampleHost {
    private static final Map<Bus, List<Method>> LISTENERS = new EnumMap<>(Bus.class);

    // As Forge does: construct the mod, then register its subscribers on their buses.
    static {
        new DamageCaps();
        for (Class<?> subscriber : List.of(DamageCaps.class, DamageCapEvent.class, ClientRenderEvent.class)) {
            Bus bus = subscriber.getAnnotation(Mod.EventBusSubscriber.class).bus();
            for (Method method : subscriber.getMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class)) LISTENERS.computeIfAbsent(bus, b -> new ArrayList<>()).add(method);
            }
        }
    }

    public final Level serverLevel = new Level();
    public final ClientLevel clientLevel = new ClientLevel();
    public final LivingEntity serverMob;
    public final LivingEntity clientMob;
    private final Player serverPlayer;
    private final Player clientPlayer;
    private final Map<String, LivingEntity> attackers = new HashMap<>();

    // Tags starting with '#' are the mob type's tags, the others its scoreboard tags.
    public ExampleHost(Path workDir, String mobId, float maxHealth, String... tags) throws IOException {
        // Only a Loading event is posted, once per host; Forge also posts Reloading when the file
        // changes on disk.
        for (ModConfig config : ModLoadingContext.get().configs) {
            config.getSpec().load(workDir.resolve("config/damagecaps-common.toml"));
            post(Bus.MOD, new ModConfigEvent.Loading(config));
        }
        Minecraft.m_91087_().f_91073_ = clientLevel;
        EntityType<?> mobType = type(mobId);
        EntityType<?> playerType = type("minecraft:player");
        // Both sides hold the same ids, so only the packets carry data across.
        serverMob = new LivingEntity(mobType, serverLevel, 1, maxHealth);
        clientMob = new LivingEntity(mobType, clientLevel, 1, maxHealth);
        serverPlayer = new Player(playerType, serverLevel, 2);
        clientPlayer = new Player(playerType, clientLevel, 2);
        serverPlayer.x = clientPlayer.x = 2;
        for (String tag : tags) {
            if (tag.startsWith("#")) mobType.tags.add(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation(tag.substring(1))));
            else serverMob.m_19880_().add(tag);
        }
    }

    private static EntityType<?> type(String id) {
        EntityType<?> type = new EntityType<>();
        // Entries are registered during play here; a Forge registry refuses additions once it is
        // locked after loading.
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(id), type);
        return type;
    }

    // One hit "attacker,item,damageType,amount" (attacker "player" or an entity id), 10 ticks and
    // a client frame; gives the amount asked and taken, the health left and each shield drawn.
    public String hit(String hit) {
        String[] part = hit.split(",");
        LivingEntity attacker = part[0].equals("player") ? serverPlayer
            : attackers.computeIfAbsent(part[0], id -> new LivingEntity(type(id), serverLevel, 3 + attackers.size(), 20));
        Item item = new Item();
        ForgeRegistries.ITEMS.register(new ResourceLocation(part[1]), item);
        attacker.mainHand = new ItemStack(item);
        // The client sees what its own player holds.
        if (attacker == serverPlayer) clientPlayer.mainHand = attacker.mainHand;
        float asked = Float.parseFloat(part[3]);
        ResourceKey<?> damageType = new ResourceKey<>(new ResourceLocation(part[2]));
        LivingDamageEvent event = new LivingDamageEvent(serverMob, new DamageSource(new Holder(damageType), attacker), asked);
        post(Bus.FORGE, event);
        serverMob.health = Math.max(0, serverMob.health - event.getAmount());
        serverLevel.gameTime += 10;
        clientLevel.gameTime += 10;

        StringBuilder line = new StringBuilder(String.format("asked %.2f, taken %.2f, health %.2f, shields:", asked, event.getAmount(), serverMob.health));
        // Each buffer asked for is one shield; its first vertex gives the colour and alpha.
        MultiBufferSource buffers = renderType -> {
            line.append(' ').append(renderType.texture.toString().replaceAll(".*/", ""));
            boolean[] coloured = {false};
            return (VertexConsumer) Proxy.newProxyInstance(VertexConsumer.class.getClassLoader(), new Class<?>[] {VertexConsumer.class}, (vertex, method, args) -> {
                if (method.getName().equals("m_85950_") && !coloured[0]) {
                    coloured[0] = true;
                    line.append(String.format(" rgb(%.2f, %.2f, %.2f) alpha %.2f", args));
                }
                return vertex;
            });
        };
        post(Bus.FORGE, new RenderLivingEvent.Pre<>(clientMob, new PoseStack(), buffers));
        return line.toString();
    }

    private static void post(Bus bus, Object event) {
        for (Method listener : LISTENERS.getOrDefault(bus, List.of())) {
            try {
                if (listener.getParameterTypes()[0].isInstance(event)) listener.invoke(null, event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
    }

    // Arguments: mob id, max health, optionally tags=t1,t2, then the hits.
    public static void main(String[] args) throws IOException {
        boolean tagged = args.length > 2 && args[2].startsWith("tags=");
        ExampleHost host = new ExampleHost(Path.of(""), args[0], Float.parseFloat(args[1]), tagged ? args[2].substring(5).split(",") : new String[0]);
        for (int i = tagged ? 3 : 2; i < args.length; i++) {
            System.out.println("hit " + (i - (tagged ? 2 : 1)) + ": " + host.hit(args[i]));
        }
    }
}
