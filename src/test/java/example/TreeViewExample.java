/*
 * Defines a dynamic Ecore model of named nodes with contained children, an adapter factory and a
 * sample resource, and then shows them in an editable Swing tree. The tests reuse its static
 * members as fixtures. The static initializer builds the model before node or createResource can
 * run. main creates the editing domain and the resource on the calling thread and builds the view
 * on the event thread.
 */
package example;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.dalvavo.emf.edit.provider.swing.AdapterProviderModel;
import net.dalvavo.emf.edit.provider.swing.TreeViewBuilder;
import net.dalvavo.jomt.jview.TreeView;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;

/**
 * Shows a small dynamic model in an editable tree (F2 renames the selected node).
 */
public class TreeViewExample {

    /**
     * Built once in the static block. node and the tests read and write node features only through
     * these constants.
     */
    public static final EClass NODE;
    public static final EAttribute NAME;
    public static final EReference CHILDREN;

    static {
        EcoreFactory ecore = EcoreFactory.eINSTANCE;
        EPackage ePackage = ecore.createEPackage();
        ePackage.setName("example");
        ePackage.setNsURI("http://example/tree");
        NODE = ecore.createEClass();
        NODE.setName("Node");
        NAME = ecore.createEAttribute();
        NAME.setName("name");
        NAME.setEType(EcorePackage.Literals.ESTRING);
        CHILDREN = ecore.createEReference();
        CHILDREN.setName("children");
        CHILDREN.setEType(NODE);
        // Containment makes each child belong to its parent node. An unbounded upper bound makes
        // the feature many-valued, so eGet returns a list.
        CHILDREN.setContainment(true);
        CHILDREN.setUpperBound(-1);
        NODE.getEStructuralFeatures().add(NAME);
        NODE.getEStructuralFeatures().add(CHILDREN);
        // node reaches its factory through NODE's package, which is why the class must be added to
        // one.
        ePackage.getEClassifiers().add(NODE);
    }

    public static ComposedAdapterFactory createAdapterFactory() {
        // The resource factory supplies items for the resource, and the reflective factory
        // supplies items for any EObject, including dynamic Node instances.
        return new ComposedAdapterFactory(new AdapterFactory[] {
            new ResourceItemProviderAdapterFactory(), new ReflectiveItemProviderAdapterFactory()});
    }

    @SuppressWarnings("unchecked")
    public static EObject node(String name, EObject... children) {
        EObject node = NODE.getEPackage().getEFactoryInstance().create(NODE);
        node.eSet(NAME, name);
        // The cast is needed because eGet returns Object. Adding a child to the containment list
        // nests it under this node.
        for (EObject child : children) {
            ((List<Object>) node.eGet(CHILDREN)).add(child);
        }
        return node;
    }

    /**
     * A resource of the domain's resource set holding two parents with children.
     */
    public static Resource createResource(EditingDomain domain) {
        // The memory URI only names the resource, which is never loaded or saved here.
        Resource resource = new ResourceImpl(URI.createURI("memory:/example.tree"));
        domain.getResourceSet().getResources().add(resource);
        // The result is two roots: Fruits with Apple and Pear, and Trees with Oak.
        resource.getContents().add(node("Fruits", node("Apple"), node("Pear")));
        resource.getContents().add(node("Trees", node("Oak")));
        return resource;
    }

    public static void main(String[] args) {
        ComposedAdapterFactory adapterFactory = createAdapterFactory();
        TransactionalEditingDomainImpl domain = new TransactionalEditingDomainImpl(adapterFactory);
        Resource resource = createResource(domain);

        // Swing components are created and shown only on the event thread.
        SwingUtilities.invokeLater(() -> {
            TreeViewBuilder<?> builder = TreeViewBuilder.newBuilderFor(domain);
            builder.setInput(new AdapterProviderModel(domain, adapterFactory, resource));
            TreeView view = builder.setEditable(true).build();
            // The bound is read again on every pass, so rows revealed by expanding an earlier row
            // are reached and expanded too, and the whole tree ends up open.
            for (int row = 0; row < view.getTree().getRowCount(); row++) {
                view.getTree().expandRow(row);
            }
            JFrame frame = new JFrame("EMF tree");
            // Closing the window ends the JVM.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(view);
            frame.setSize(new Dimension(360, 300));
            frame.setVisible(true);
        });
    }
}
