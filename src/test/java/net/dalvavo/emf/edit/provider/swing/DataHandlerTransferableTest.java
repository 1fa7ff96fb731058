/*
 * Checks that DataHandlerTransferable offers a flavor built from the given MIME type and class,
 * returns the very object it wraps for that flavor, and refuses other flavors.
 */
package net.dalvavo.emf.edit.provider.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.TreeViewExample;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.Test;

class DataHandlerTransferableTest {

    @Test
    void transfersDataForFlavorsOfItsMimeType() throws Exception {
        DataHandlerTransferable text = new DataHandlerTransferable("Apple", "text/plain", String.class);
        DataFlavor textFlavor = text.getTransferDataFlavors()[0];
        assertTrue(text.isDataFlavorSupported(textFlavor));
        assertEquals("Apple", text.getTransferData(textFlavor));

        EObject node = TreeViewExample.node("Apple");
        DataHandlerTransferable model = new DataHandlerTransferable(node, "application/x-example-node", node.getClass());
        DataFlavor modelFlavor = model.getTransferDataFlavors()[0];
        assertTrue(model.isDataFlavorSupported(modelFlavor));
        // Identity is checked, so the transferable hands back the model object itself.
        assertSame(node, model.getTransferData(modelFlavor));

        assertFalse(text.isDataFlavorSupported(DataFlavor.allHtmlFlavor));
        // An unsupported flavor is reported as an IOException rather than a null result.
        assertThrows(IOException.class, () -> text.getTransferData(DataFlavor.allHtmlFlavor));
    }
}
