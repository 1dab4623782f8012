/*
 * Keeps a per-thread stack of running processes and decides, each time a process stops, whether to
 * store it, purge it or skip storage entirely. ProcessImpl.start calls processStarted to push the
 * process onto the thread's ThreadLocalCache, and ProcessImpl.stop calls processStopped, which
 * saves and then pops, so the two calls must always be paired on the same thread. Loading by Id
 * checks that per-thread cache first and otherwise reads from the StorageProvider, caching what it
 * reads. Subclasses supply the storage provider, the handler provider and the way a brand-new
 * process is built.
 */
package oracle.iam.platform.kernel.impl;

import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.HandlerProvider;
import oracle.iam.platform.kernel.Id;
import oracle.iam.platform.kernel.Process;
import oracle.iam.platform.kernel.ProcessEngine;
import oracle.iam.platform.kernel.ProcessException;
import oracle.iam.platform.kernel.ProcessNotFoundException;
import oracle.iam.platform.kernel.StorageProvider;

/**
 * Orchestration Engine
 * 
 */
abstract class ProcessEngineImpl implements ProcessEngine {

	/**
	 * One cache per thread, created on first get() through initialValue, so callers never see null
	 * from threadLocalProcess.get().
	 */
	private static final ThreadLocal<ThreadLocalCache> threadLocalProcess = new ThreadLocal<ThreadLocalCache>() {
	
		protected ThreadLocalCache initialValue() {
			return new ThreadLocalCache();
		};
	};

	static ProcessEngineImpl getInstance() {
		return Platform.getBean(ProcessEngineImpl.class);
	}

	@Override
	public ProcessImpl loadProcess(Process process) {
		
		// A process that already carries an Id is treated as existing and reloaded from cache or
		// storage; one without an Id is handed to instantiateProcess to build a new one.
		if (null != process.getProcessId()) {
			return loadProcess(process.getProcessId());
		}
		
		return instantiateProcess(process);
	}
	
	protected abstract ProcessImpl instantiateProcess(Process process);
	
	void processStarted(final ProcessImpl process) {
		threadLocalProcess.get().push(process);
	}
	
	void processStopped(final ProcessImpl process) {
		try {
			// A failed save is logged, and it is rethrown only when the process is not in a
			// completed status, so a finished process whose save fails still ends normally.
			save(process);
		} catch (RuntimeException e) {
			__.LOGGER.log(Level.WARNING, "IAM-0089999", e);
			if (!process.getStatus().isCompleted()) {
				throw e;
			}
		} finally {
			// The pop runs even when save throws, keeping the stack balanced with the push made in
			// processStarted.
			threadLocalProcess.get().pop();
		}
	}
	
	protected abstract HandlerProvider getHandlerProvider();

	@Override
	public ProcessImpl loadProcess(Id processId) {
		
		__.LOGGER.log(Level.FINE, "IAM-0089999","Loading from cache, processId: " + processId);
		// A null Id yields null rather than an error, but an Id with neither id nor name is
		// rejected as not found.
		if (null == processId) return null;
		
		if ((null == processId.getId()) && (null == processId.getName())) {
			throw new ProcessNotFoundException(processId, "Failed to load processId " + processId, null);
		}
		
		ProcessImpl process = threadLocalProcess.get().getProcess(processId);
		if (null != process) {
			String name = process.getProcessId().getName();
			__.LOGGER.log(Level.FINE, "IAM-0089999","Loaded from cache, Process name:" + name);
			// A cached entry is used only when its own Id has a name; a cached process without one
			// falls through and is reloaded from storage.
			if (name != null) {
				__.LOGGER.log(Level.FINE, "IAM-0089999","Loaded from cache, processId:" + processId + " name:" + name);
				return process;
			}
		}

		__.LOGGER.log(Level.FINE, "IAM-0089999","Loading from db. processId: " + processId);
		return loadProcessFromDb(processId);
	}
	
	protected abstract StorageProvider getStorageProvider();

	private ProcessImpl loadProcessFromDb(final Id processId) {
		__.LOGGER.log(Level.FINE, "IAM-0089999","Loading from DB, processId: " + processId);
		try {
			final ProcessImpl process = (ProcessImpl) getStorageProvider().loadProcessId(processId);
			// Anything read from storage is marked as already saved, which later stops save() from
			// taking the skip-storage shortcut for it.
			process.objectSaved(true);
			threadLocalProcess.get().putInCache(process);
			return process;
		} catch (ProcessException e) {
			__.LOGGER.log(Level.FINE, "IAM-0089999",e);
			throw e;
		} catch (Throwable t) {
			__.LOGGER.log(Level.FINE, "IAM-0089999",t);
			throw new ProcessNotFoundException(processId, "Failed to load processId " + processId, t);
		}
	}

	private void save(ProcessImpl process) {
		boolean detailed = __.LOGGER.isLoggable(Level.INFO);
		if (detailed) {
			__.LOGGER.log(Level.FINE, "IAM-0089999",process.dump(true, detailed));
		}
		
		// Storage is skipped entirely only for a top-level process that reached exactly COMPLETED
		// without ever being stored, with no deferred changes and no bulk children, and only while
		// save-all is off; for example, a root process that runs to completion in a single execute
		// never touches storage and is just recorded as completed.
		if (!shouldSaveAll() && (process.getStatus() == Process.Status.COMPLETED)
				&& (!process.isObjectSaved()) && (!process.hasDeferredChanges())
				&& (null == process.getParentId())
				&& (!process.hasChildrenFromBulk())) {

			threadLocalProcess.get().pushCompleted(process);
			__.LOGGER.log(Level.FINE, "IAM-0089999",">>>>>>> Not going to save " + process.getProcessId());
			return;
		}
		
		// A top-level COMPLETED process that reaches here was stored earlier or has deferred or
		// bulk work; with delete-on-completion on, its stored copy is purged instead of updated.
		if (!shouldSaveAll() && (shouldDeleteOnCompletion()) && (null == process.getParentId()) &&
				(Process.Status.COMPLETED == process.getStatus())) {
			__.LOGGER.log(Level.FINE, "IAM-0089999",">>>>>>> Going to delete " + process.getProcessId());
			// Deletion of storage is enabled. So, purge process; save it only if the purge fails.
			try {
				// Only a positive delete count ends the method; a count of zero or any exception
				// falls through to the normal save below.
				if (getStorageProvider().delete(process) > 0) {
					process.objectSaved(false);
					threadLocalProcess.get().pushCompleted(process);
					return;
				}	
			} catch(Throwable t) {
				__.LOGGER.log(Level.WARNING, "IAM-0089999",">>>>>>> Failed to delete " + process.getProcessId());
				__.LOGGER.log(Level.FINE, "IAM-0089999",t);
			}
		}

		__.LOGGER.log(Level.FINE, "IAM-0089999",">>>>>>> Going to save " + process.getProcessId());
		
		try {
			getStorageProvider().save(process);
			process.objectSaved(true);
			// This compares references, so the cache entry is refreshed only when the thread's
			// current process Id is the very same Id instance as this process's Id.
			if (threadLocalProcess.get().getProcessId() == process.getProcessId())
				threadLocalProcess.get().putInCache(process);
		} catch(RuntimeException e) {
			throw e;
		} catch (Throwable t) {
			throw new ProcessException("Failed to save process " + process.getProcessId(), t);
		}
		
	}

	private boolean shouldDeleteOnCompletion() {
		return KernelObjFactory.getInstance().getKernelConfig().isDeleteOnCompletion();
	}
	
	private boolean shouldSaveAll() {
		return KernelObjFactory.getInstance().getKernelConfig().isSaveAll();
	}
	
	@Override
	public void save() {
		// Persists whichever process is on top of this thread's stack and then drops it from the
		// thread cache; calling it with no running process fails with ProcessException, and every
		// failure is logged at SEVERE before being rethrown.
		__.LOGGER.log(Level.WARNING, "IAM-0089999","Save invoked from running process itself");
		
		try {
			if (null == threadLocalProcess.get().getProcessId()) {
				throw new ProcessException("Not invoked from a running process");
			}
			save(threadLocalProcess.get().getProcess());
			threadLocalProcess.get().removeFromCache();
		} catch(RuntimeException e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0089999",e);
			throw e;
		}
	}

	@Override
	public Process getProcessFromContext() {
		return threadLocalProcess.get().getProcess();
	}
	
	protected abstract boolean areChildrenCompleted(Id processId);

	
	public Process[] findProcess(Process process,
			ContextManager.ContextTypes context,
			boolean completeObject,
			int pageSize, int pageNumber) {
		// Paging and the completeObject flag are passed straight to storage without any cache
		// lookup.
		return getStorageProvider().findProcess(process, context, completeObject, pageSize, pageNumber);
	}
	
	public Process[] getProcessFamily(Id processId, boolean completeObject) {
		return getStorageProvider().getProcessFamily(processId, completeObject);
	}
	

}
