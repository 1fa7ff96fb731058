/*
 * Checks that the transactional content provider reports elements, children, parent and property
 * source the way the model holds them. It also checks that a viewer refresh caused by a change
 * inside a command reaches the viewer only after the command's transaction ends. A second test
 * checks that the deferred task executor stops running tasks once its domain is disposed.
 * eventThreadFree is the synchronisation point: a no-op queued behind earlier event-thread work.
 */
package net.dalvavo.emf.edit.provider.swing;

import static example.TreeViewExample.NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.TreeViewExample;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;
import org.junit.jupiter.api.Test;

class ContentProviderTest {

    /** Whether the event thread ran what was queued before, without blocking, within 5 s. */
    static boolean eventThreadFree() {
        CountDownLatch latch = new CountDownLatch(1);
        SwingUtilities.invokeLater(latch::countDown);
        try {
            // A timeout returns false, so a blocked event thread fails the assertion instead of
            // hanging the test.
            return latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void readsStructureAndRefreshesViewerAfterTheTransaction() {
        TransactionalEditingDomainImpl domain = new TransactionalEditingDomainImpl(TreeViewExample.createAdapterFactory());
        Resource resource = TreeViewExample.createResource(domain);
        TransactionalContentProvider provider = new TransactionalContentProvider(domain, domain.getAdapterFactory());
        EObject fruits = resource.getContents().get(0);
        // Copying to ArrayList makes the comparison use List equality, which checks order as well
        // as members.
        assertEquals(resource.getContents(), new ArrayList<>(provider.getElements(resource)));
        assertEquals(fruits.eContents(), new ArrayList<>(provider.getChildren(fruits)));
        assertSame(fruits, provider.getParent(fruits.eContents().get(0)));
        assertTrue(provider.hasChildren(fruits));
        assertTrue(provider.getPropertySource(fruits) instanceof TransactionalPropertySource);

        AtomicInteger refreshes = new AtomicInteger();
        // The cast makes the lambda a change listener, so every refresh delivered to this viewer
        // adds one to the counter.
        provider.inputChanged((INotifyChangedListener) n -> refreshes.incrementAndGet(),
            null, resource);
        List<Integer> insideTransaction = new ArrayList<>();
        domain.getCommandStack().execute(new AbstractCommand() {
            @Override
            protected boolean prepare() {
                return true;
            }

            @Override
            public void execute() {
                fruits.eSet(NAME, "Berries");
                // Runs inside the write transaction. The queued latch must still complete, so the
                // event thread is not blocked waiting on this transaction.
                assertTrue(eventThreadFree());
                insideTransaction.add(refreshes.get());
            }

            @Override
            public void redo() {
            }
        });
        // Zero refreshes were seen inside the transaction, so the refresh caused by the rename was
        // held back until the command ended.
        assertEquals(List.of(0), insideTransaction);
        assertTrue(eventThreadFree());
        // A single eSet gives exactly one refresh once the transaction has ended and the event
        // thread has drained.
        assertEquals(1, refreshes.get());
    }

    @Test
    void executorRunsTasksUntilTheDomainIsDisposed() {
        TransactionalEditingDomainImpl domain = new TransactionalEditingDomainImpl(TreeViewExample.createAdapterFactory());
        DeferredTaskExecutor executor = DeferredTaskExecutor.getInstance(domain);
        AtomicInteger runs = new AtomicInteger();
        executor.execute(runs::incrementAndGet);
        assertTrue(eventThreadFree());
        assertEquals(1, runs.get());

        domain.dispose();
        // After dispose the task is not run. eventThreadFree still returns true because its latch
        // does not depend on the executor, so the count stays at 1.
        executor.execute(runs::incrementAndGet);
        assertTrue(eventThreadFree());
        assertEquals(1, runs.get());
    }
}
