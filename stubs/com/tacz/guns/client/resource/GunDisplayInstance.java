// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.client.resource;

import com.tacz.guns.client.model.BedrockGunModel;

import org.apache.commons.lang3.tuple.Pair;

import net.minecraft.resources.ResourceLocation;

/** How one gun is drawn: its model, texture and optional LOD model with its texture. */
public class GunDisplayInstance {
    private final BedrockGunModel gunModel;
    private final ResourceLocation modelTexture;
    private final Pair<BedrockGunModel, ResourceLocation> lodModel;

    public GunDisplayInstance(BedrockGunModel gunModel, ResourceLocation modelTexture,
                              Pair<BedrockGunModel, ResourceLocation> lodModel) {
        this.gunModel = gunModel;
        this.modelTexture = modelTexture;
        this.lodModel = lodModel;
    }

    public ResourceLocation getModelTexture() {
        return modelTexture;
    }

    public BedrockGunModel getGunModel() {
        return gunModel;
    }

    /** The LOD model and its texture, or null when the gun has none. */
    public Pair<BedrockGunModel, ResourceLocation> getLodModel() {
        return lodModel;
    }
}
