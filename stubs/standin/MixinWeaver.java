// Stand-in of the host's mixin loader for running the mod here (see README); not the real one.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Applies the mod's mixins (gunskins.mixins.json, names through its refmap) to the stand-in host's
 * compiled classes in place, as the game's mixin loader does when it loads them: each mixin's fields
 * and methods are copied into its target, and each @Inject handler is called at HEAD, RETURN or TAIL
 * with a CallbackInfo / CallbackInfoReturnable. Targets outside the stand-in (@Pseudo) are skipped.
 * Run by the build on target/classes.
 */
public final class MixinWeaver implements Opcodes {
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String CIR = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";

    public static void main(String[] args) throws Exception {
        Path classes = Paths.get(args[0]);
        JsonObject config = JsonParser.parseString(Files.readString(classes.resolve("gunskins.mixins.json"))).getAsJsonObject();
        JsonObject refmap = config.has("refmap") ? JsonParser.parseString(Files.readString(
                classes.resolve(config.get("refmap").getAsString()))).getAsJsonObject().getAsJsonObject("mappings") : new JsonObject();
        String pkg = config.get("package").getAsString().replace('.', '/');
        // Only the mixins and client lists are woven, both always; Mixin itself also reads a
        // server list and applies client entries only on the client side.
        for (String list : new String[]{"mixins", "client"}) {
            if (!config.has(list)) continue;
            for (JsonElement e : config.getAsJsonArray(list)) {
                String name = pkg + "/" + e.getAsString().replace('.', '/');
                weave(classes, name, refmap.getAsJsonObject(name));
            }
        }
    }

    private static void weave(Path classes, String mixinName, JsonObject names) throws Exception {
        byte[] mixinBytes = Files.readAllBytes(classes.resolve(mixinName + ".class"));
        ClassNode mixin = read(mixinBytes, null);
        AnnotationNode ann = annotation(mixin.invisibleAnnotations, mixin.visibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;");
        List<String> targets = new ArrayList<>();
        boolean remap = (Boolean) value(ann, "remap", Boolean.TRUE);
        for (Object t : (List<?>) value(ann, "value", List.of())) targets.add(((Type) t).getInternalName());
        for (Object t : (List<?>) value(ann, "targets", List.of())) targets.add(((String) t).replace('.', '/'));
        if (mixin.nestMembers != null) for (String nested : mixin.nestMembers) open(classes.resolve(nested + ".class"));
        for (String target : targets) {
            Path file = classes.resolve(target + ".class");
            // Any missing target is skipped with a message, whereas Mixin tolerates a missing
            // target only for @Pseudo mixins.
            if (!Files.exists(file)) {
                System.out.println("[mixin] " + mixinName + ": target " + target + " is not present, skipped");
                continue;
            }
            ClassNode copy = read(mixinBytes, new SimpleRemapper(mixinName, target));
            ClassNode node = read(Files.readAllBytes(file), null);
            if (node.methods.stream().anyMatch(m -> copy.methods.stream().anyMatch(c -> !c.name.startsWith("<") && c.name.equals(m.name))))
                continue; // woven by an earlier build
            for (FieldNode f : copy.fields) {
                f.access &= ~ACC_FINAL; // set from the copied static initializer
                node.fields.add(f);
            }
            for (MethodNode m : copy.methods) {
                // Mixin constructors are dropped, so instance field initializers written in the
                // mixin never run, unlike Mixin, which merges them into the target's constructors.
                if (m.name.equals("<init>")) continue;
                if (m.name.equals("<clinit>")) {
                    m.name = "mixin$clinit$" + mixinName.substring(mixinName.lastIndexOf('/') + 1);
                    callFromClinit(node, m.name);
                }
                node.methods.add(m);
            }
            for (MethodNode handler : copy.methods) {
                AnnotationNode inject = annotation(handler.visibleAnnotations, handler.invisibleAnnotations,
                        "Lorg/spongepowered/asm/mixin/injection/Inject;");
                if (inject != null) inject(node, handler, inject, remap, names);
            }
            ClassWriter out = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
            node.accept(out);
            Files.write(file, out.toByteArray());
            System.out.println("[mixin] " + mixinName + " applied to " + target);
        }
    }

    private static void inject(ClassNode node, MethodNode handler, AnnotationNode inject, boolean remap, JsonObject names) {
        boolean cancellable = (Boolean) value(inject, "cancellable", Boolean.FALSE);
        boolean mapped = (Boolean) value(inject, "remap", remap);
        // Only the first @At is read; Mixin applies every @At in the array.
        String at = (String) value((AnnotationNode) ((List<?>) value(inject, "at", List.of())).get(0), "value", "HEAD");
        Type[] handlerArgs = Type.getArgumentTypes(handler.desc);
        for (Object entry : (List<?>) value(inject, "method", List.of())) {
            String name = (String) entry;
            if (mapped && names != null && names.has(name)) name = names.get(name).getAsString();
            if (name.contains("(")) name = name.substring(0, name.indexOf('('));
            for (MethodNode target : node.methods) {
                Type[] args = Type.getArgumentTypes(target.desc);
                // Handlers must take exactly the target's arguments plus the callback info; Mixin
                // also accepts handlers that take only the callback info, or that capture locals.
                if (!target.name.equals(name) || handlerArgs.length != args.length + 1) continue;
                boolean same = true;
                for (int i = 0; i < args.length; i++) same &= args[i].equals(handlerArgs[i]);
                if (!same) continue;
                List<AbstractInsnNode> points = new ArrayList<>();
                for (AbstractInsnNode insn : target.instructions)
                    if (insn.getOpcode() >= IRETURN && insn.getOpcode() <= RETURN) points.add(insn);
                if (at.equals("HEAD")) target.instructions.insert(call(node, target, handler, cancellable, false));
                else if (at.equals("TAIL")) target.instructions.insertBefore(points.get(points.size() - 1), call(node, target, handler, cancellable, false));
                else for (AbstractInsnNode point : points) target.instructions.insertBefore(point, call(node, target, handler, cancellable, true));
            }
        }
    }

    /** The handler's call: builds the callback info, passes the target's arguments, honours cancel. */
    private static InsnList call(ClassNode node, MethodNode target, MethodNode handler, boolean cancellable, boolean atReturn) {
        Type ret = Type.getReturnType(target.desc);
        boolean returnable = ret.getSort() != Type.VOID;
        // Primitive return types throw here, while Mixin handles them through
        // CallbackInfoReturnable.
        if (returnable && ret.getSort() != Type.OBJECT && ret.getSort() != Type.ARRAY)
            throw new IllegalStateException("primitive return not supported: " + target.name);
        int info = target.maxLocals, value = target.maxLocals + 1;
        target.maxLocals += 2;
        InsnList list = new InsnList();
        if (atReturn && returnable) list.add(new VarInsnNode(ASTORE, value));
        list.add(new TypeInsnNode(NEW, returnable ? CIR : CI));
        list.add(new InsnNode(DUP));
        list.add(new LdcInsnNode(target.name));
        list.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
        if (atReturn && returnable) {
            list.add(new VarInsnNode(ALOAD, value));
            list.add(new MethodInsnNode(INVOKESPECIAL, CIR, "<init>", "(Ljava/lang/String;ZLjava/lang/Object;)V"));
        } else {
            list.add(new MethodInsnNode(INVOKESPECIAL, returnable ? CIR : CI, "<init>", "(Ljava/lang/String;Z)V"));
        }
        list.add(new VarInsnNode(ASTORE, info));
        boolean staticTarget = (target.access & ACC_STATIC) != 0;
        boolean staticHandler = (handler.access & ACC_STATIC) != 0;
        if (!staticHandler) list.add(new VarInsnNode(ALOAD, 0));
        int slot = staticTarget ? 0 : 1;
        for (Type arg : Type.getArgumentTypes(target.desc)) {
            list.add(new VarInsnNode(arg.getOpcode(ILOAD), slot));
            slot += arg.getSize();
        }
        list.add(new VarInsnNode(ALOAD, info));
        list.add(new MethodInsnNode(staticHandler ? INVOKESTATIC : INVOKESPECIAL, node.name, handler.name, handler.desc));
        if (atReturn && returnable) {
            list.add(new VarInsnNode(ALOAD, info));
            list.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;"));
            list.add(new TypeInsnNode(CHECKCAST, ret.getInternalName()));
        } else if (cancellable && !atReturn) {
            LabelNode go = new LabelNode();
            list.add(new VarInsnNode(ALOAD, info));
            list.add(new MethodInsnNode(INVOKEVIRTUAL, CI, "isCancelled", "()Z"));
            list.add(new JumpInsnNode(IFEQ, go));
            if (returnable) {
                list.add(new VarInsnNode(ALOAD, info));
                list.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;"));
                list.add(new TypeInsnNode(CHECKCAST, ret.getInternalName()));
                list.add(new InsnNode(ARETURN));
            } else {
                list.add(new InsnNode(RETURN));
            }
            list.add(go);
        }
        return list;
    }

    private static void callFromClinit(ClassNode node, String method) {
        MethodNode clinit = node.methods.stream().filter(m -> m.name.equals("<clinit>")).findFirst().orElse(null);
        if (clinit == null) {
            clinit = new MethodNode(ACC_STATIC, "<clinit>", "()V", null, null);
            clinit.instructions.add(new InsnNode(RETURN));
            node.methods.add(clinit);
        }
        clinit.instructions.insert(new MethodInsnNode(INVOKESTATIC, node.name, method, "()V"));
    }

    /** A mixin's nested classes are used from its target once woven, so their members open up. */
    private static void open(Path file) throws Exception {
        ClassNode node = read(Files.readAllBytes(file), null);
        node.access = (node.access & ~(ACC_PRIVATE | ACC_PROTECTED)) | ACC_PUBLIC;
        node.innerClasses.forEach(c -> c.access = (c.access & ~(ACC_PRIVATE | ACC_PROTECTED)) | ACC_PUBLIC);
        node.methods.forEach(m -> m.access = (m.access & ~(ACC_PRIVATE | ACC_PROTECTED)) | ACC_PUBLIC);
        node.fields.forEach(f -> f.access = (f.access & ~(ACC_PRIVATE | ACC_PROTECTED)) | ACC_PUBLIC);
        ClassWriter out = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        node.accept(out);
        Files.write(file, out.toByteArray());
    }

    private static ClassNode read(byte[] bytes, SimpleRemapper remapper) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(remapper == null ? node : new ClassRemapper(node, remapper), ClassReader.SKIP_FRAMES);
        return node;
    }

    private static AnnotationNode annotation(List<AnnotationNode> a, List<AnnotationNode> b, String desc) {
        for (List<AnnotationNode> list : List.of(a == null ? List.<AnnotationNode>of() : a, b == null ? List.<AnnotationNode>of() : b))
            for (AnnotationNode n : list) if (n.desc.equals(desc)) return n;
        return null;
    }

    private static Object value(AnnotationNode ann, String key, Object fallback) {
        if (ann.values != null)
            for (int i = 0; i < ann.values.size(); i += 2) if (ann.values.get(i).equals(key)) return ann.values.get(i + 1);
        return fallback;
    }

    private static final class ClassNode extends org.objectweb.asm.tree.ClassNode {
        ClassNode() { super(ASM9); }
    }
}
